/*
 * Draws one navigation menu row from a NavMenuItem: a leading icon, the title and an
 * expand/collapse indicator, each a paintable attached to this PainterView. onMeasure sizes the
 * three parts and places them in a fixed 56dp-tall row, mirrored for right-to-left locales.
 * Whether the indicator shows is decided once at construction. Setting expanded swaps and re-tints
 * its drawable. setTypeface changes only the title's paint.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.view.View
import org.velnovik.sinarai.common.R
import remi.lib.support.ktx.color
import remi.lib.support.ktx.dp
import remi.lib.support.ktx.drawable
import remi.lib.support.ktx.sp
import remi.lib.support.painter.DrawablePaintable
import remi.lib.support.painter.PainterView
import remi.lib.support.painter.TextPaintable
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.widget.SupportsTypeface

class NavMenuView(context: Context, val item: NavMenuItem) : PainterView(context),
  SupportsTypeface, Logger {

  override fun setTypeface(typeface: Typeface?) {
    text.textPaint.typeface = typeface
  }

  private val icon = DrawablePaintable().also {
    attachPainter(it)
    it.drawable = item.icon
  }

  private val text = TextPaintable().also {
    attachPainter(it)
    it.setTextSize(16f.sp())
    it.text = item.title
    it.setColor(context.color(R.color.navMenuTextColor))
    it.setResolveBaseline(true)
  }

  private val expandIcon = DrawablePaintable().also {
    // The indicator is hidden when subItems is null or empty; for example, 0 sub-items gives GONE.
    it.visibility = if ((item.subItems?.size ?: 0) != 0) View.VISIBLE else View.GONE
    attachPainter(it)
    // mutate() gives this drawable its own state, so the color filter does not tint other users of
    // the same resource.
    it.drawable = context.drawable(R.drawable.ic_expand)?.mutate()?.apply {
      colorFilter = PorterDuffColorFilter(
        context.color(R.color.navMenuIconColor),
        PorterDuff.Mode.SRC_IN
      )
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = View.MeasureSpec.getSize(widthMeasureSpec)
    icon.measure(24.dp(), 24.dp())
    expandIcon.measure(16.dp(), 16.dp())
    // The title gets the row width minus 88dp (16dp start margin, 24dp icon, 16dp gap, 16dp
    // indicator, 16dp end margin). A 360dp row leaves 272dp.
    text.measure(width - 88.dp(), 48.dp())
    // In right-to-left mode the icon is snapped to the right edge with a 16dp inset, and the title
    // is placed to its left.
    if (AndyUtils.isRtl(context)) {
      snapRightTo(icon, width, 16.dp())
      offsetTopAndBottom(16.dp())

      rightToLeftOf(text, icon, 16.dp())

      // ensure there is some space between the drawables and text
      expandIcon.params.leftMargin = 16.dp()
    } else {
      icon.params.leftMargin = 16.dp()
      offsetTopAndBottom(16.dp())

      leftToRightOf(text, icon, 16.dp())

      snapRightTo(expandIcon, width, 16.dp())
    }
    // Each part is centered vertically in the 56dp row.
    centerVerticalOf(text, 56.dp())
    centerVerticalOf(icon, 56.dp())
    centerVerticalOf(expandIcon, 56.dp())
    // The width follows the parent's spec, while the height is always exactly 56dp.
    autoMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(56.dp(), View.MeasureSpec.EXACTLY))
  }

  var expanded = false
    set(value) {
      // The field is assigned first so the drawable choice below reads the new value. The freshly
      // loaded drawable has no filter, so it is tinted again.
      field = value
      expandIcon.drawable = context.drawable(
        if (expanded) R.drawable.ic_collapse
        else R.drawable.ic_expand
      )?.mutate()?.apply {
        colorFilter = PorterDuffColorFilter(
          context.color(R.color.navMenuIconColor),
          PorterDuff.Mode.SRC_IN
        )
      }
      invalidate()
    }
}
