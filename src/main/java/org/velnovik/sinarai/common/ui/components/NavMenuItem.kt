/*
 * Navigation-menu entry with an id, title, icon and optional nested items. create resolves the
 * string and drawable resources and tints the icon. Because subItems is an Array, the generated
 * equals and hashCode compare it by reference.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import org.velnovik.sinarai.common.R
import remi.lib.support.ktx.color

data class NavMenuItem(val id: Int, val title: CharSequence, val icon: Drawable, val subItems: Array<NavMenuItem> ?= null){
    companion object {
        fun create(context: Context, id: Int, @StringRes title: Int, @DrawableRes icon: Int, subItems: Array<NavMenuItem> ?= null): NavMenuItem {
            return NavMenuItem(
                id,
                context.getString(title),
                ContextCompat.getDrawable(context, icon)!!.apply {
                    // SRC_IN keeps the icon's alpha shape but paints it entirely in
                    // navMenuIconColor.
                    colorFilter = PorterDuffColorFilter(context.color(R.color.navMenuIconColor), PorterDuff.Mode.SRC_IN)
                },
                subItems
            )
        }
    }
}
