/*
 * Returning false from onInterceptTouchEvent means the list never takes gestures away from its
 * children.
 */
package org.velnovik.sinarai.mana.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class UntouchableRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {
    
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
    
}
