/*
 * Each focus hook checks blockDescendants: when true, child focus requests are dropped, focus
 * searches return null, no focusables are reported and descendant focusability reads
 * FOCUS_BLOCK_DESCENDANTS. Otherwise each call defers to LinearLayoutCompat. Every hook logs
 * through logD.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import remi.lib.support.utils.Logger

/**
 * Specialized linear layout that can block focus to its descendants
 *
 */
class SmartLinearLayout : LinearLayoutCompat, Logger {

    /**
     * Read on every focus call, so a change applies from the next focus request.
     */
    var blockDescendants = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * When blocked, the request is not passed up, so ancestors such as a scroll view do not react
     * to the focused child.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        logD("requestChildFocus. block? $blockDescendants")
        if (blockDescendants) return
        super.requestChildFocus(child, focused)
    }

    override fun focusSearch(direction: Int): View? {
        logD("focusSearch. block? $blockDescendants")
        if (blockDescendants) return null
        return super.focusSearch(direction)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        logD("focusSearch. block? $blockDescendants")
        if (blockDescendants) return null
        return super.focusSearch(focused, direction)
    }

    /**
     * Returns false whatever the flag is, so focus requested on this layout is never handed to a
     * descendant this way.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        logD("onRequestFocusInDescendants. block? $blockDescendants")
        return false
    }

    override fun getFocusables(direction: Int): ArrayList<View> {
        logD("getFocusables. block? $blockDescendants")
        if (blockDescendants) return ArrayList()
        return super.getFocusables(direction)
    }

    override fun getDescendantFocusability(): Int {
        logD("getDescendantFocusability. block? $blockDescendants")
        if (blockDescendants) return FOCUS_BLOCK_DESCENDANTS
        return super.getDescendantFocusability()
    }
}
