/*
 * Fragment base that turns getTitleResId into a title, where zero gives an empty string, and
 * creates the arguments bundle on demand. Factory methods write into getOrCreateArguments before
 * the fragment is shown, and each subclass reads those values back lazily.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import org.velnovik.sinarai.common.SinaraiApplication

import remi.lib.support.widget.RemiToolbar

abstract class BaseFragmentImpl : Fragment(), BaseFragment {

    private var titleResId = 0
    override fun getTitle(): String {
        return if (getTitleResId() != 0) getSinaraiApplication().getString(getTitleResId())
        else ""
    }

    @StringRes
    protected open fun getTitleResId(): Int = titleResId

    fun getOrCreateArguments(): Bundle {
        // Reuses an existing bundle, so repeated calls add to the same arguments instead of
        // replacing them.
        return arguments ?: Bundle().also { setArguments(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Invalidates the menu once the activity exists, so the host rebuilds its menu for this
        // fragment.
        activity?.invalidateOptionsMenu()
    }

    override fun createMenu(toolbar: RemiToolbar) {
        super.createMenu(toolbar)
    }
}
