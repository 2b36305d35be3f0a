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
    it.setTextSize(sp(16f))
    it.text = item.title
    it.setColor(context.color(R.color.navMenuTextColor))
    it.setResolveBaseline(true)
  }

  private val expandIcon = DrawablePaintable().also {
    // The expand icon shows only when the item has at least one sub item; null or empty subItems
    // hide it.
    it.visibility = if ((item.subItems?.size ?: 0) != 0) View.VISIBLE else View.GONE
    attachPainter(it)
    // mutate() keeps the color filter on this drawable alone, so other drawables loaded from the
    // same resource are not tinted.
    it.drawable = context.drawable(R.drawable.ic_expand)?.mutate()?.apply {
      colorFilter = PorterDuffColorFilter(
        context.color(R.color.navMenuIconColor),
        PorterDuff.Mode.SRC_IN
      )
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = View.MeasureSpec.getSize(widthMeasureSpec)
    val height = View.MeasureSpec.getSize(heightMeasureSpec)
    icon.measure(dp(24), dp(24))
    expandIcon.measure(dp(16), dp(16))
    // Width left for the title is the row minus 88dp: 16 margin, 24 icon, 16 gap, 16 expand icon
    // and 16 margin on the other side.
    text.measure(width - dp(88), dp(48))
    if (AndyUtils.isRtl(context)) {
      icon.snapRightTo(width, dp(16))
      offsetTopAndBottom(dp(16))

      text.rightToLeftOf(icon, dp(16))

      // ensure there is some space between the drawables and text
      expandIcon.params.leftMargin = dp(16)
    } else {
      icon.params.leftMargin = dp(16)
      offsetTopAndBottom(dp(16))

      text.leftToRightOf(icon, dp(16))

      expandIcon.snapRightTo(width, dp(16))
    }
    text.centerVerticalOf(dp(56))
    icon.centerVerticalOf(dp(56))
    expandIcon.centerVerticalOf(dp(56))
    // The row is always exactly 56dp tall whatever height the parent offers; the width follows the
    // parent's spec.
    autoMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(dp(56), View.MeasureSpec.EXACTLY))
  }

  var expanded = false
    set(value) {
      field = value
      // This reads expanded after the field is set, so the icon matches the new state.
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
