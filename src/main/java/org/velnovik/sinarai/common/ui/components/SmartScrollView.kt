/*
 * A ScrollView whose focus hooks check blockDescendants: when true, child focus requests are
 * dropped, focus searches return null and descendant focusability reads FOCUS_BLOCK_DESCENDANTS.
 * Otherwise each call defers to ScrollView. It leaves getFocusables and
 * onRequestFocusInDescendants to the base class.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import remi.lib.support.utils.Logger

class SmartScrollView : ScrollView, Logger {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    var blockDescendants = false

    /**
     * Dropping the call also skips ScrollView's scroll toward the newly focused child.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        logD("requestChildFocus. child:$child, focused:$focused")
        if (blockDescendants) return
        super.requestChildFocus(child, focused)
    }

    override fun focusSearch(direction: Int): View? {
        logD("focusSearch. $direction")
        if (blockDescendants) return null
        return super.focusSearch(direction)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        logD("focusSearch. focused:$focused, dir:$direction")
        if (blockDescendants) return null
        return super.focusSearch(focused, direction)
    }

    override fun getDescendantFocusability(): Int {
        logD("getDescendantFocusability")
        if (blockDescendants) return FOCUS_BLOCK_DESCENDANTS
        return super.getDescendantFocusability()
    }
}
