package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that takes all the height its parent offers, even when wrapping, so its container keeps
 * one size while the number of rows changes (for example while filtering).
 */
class FillParentRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY))
        else
            super.onMeasure(widthSpec, heightSpec)
    }
}
