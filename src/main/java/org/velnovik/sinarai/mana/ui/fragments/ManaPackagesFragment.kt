/*
 * Packages list for the Mana module, built on the shared packages fragment. It adds one toolbar
 * button that opens AddRequestActivity and feeds the returned result into the base's
 * onActivityResult. instance builds the fragment with the package kind stored in its arguments.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.content.Intent
import org.legobyte.onactivityresult.Proxy
import org.velnovik.sinarai.common.ui.fragments.PackagesFragment
import org.velnovik.sinarai.common.utils.PackageKind
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.ui.activities.AddRequestActivity
import remi.lib.support.widget.RemiToolbar

class ManaPackagesFragment : PackagesFragment() {

    /**
     * The only menu entry; it opens a new request, and its result comes back as request code 456.
     */
    override fun createMenu(toolbar: RemiToolbar) {
        toolbar.addMenu(
            0,
            null,
            R.drawable.ic_menu_add,
            2
        ) { _, _ ->
            Proxy.with(requireActivity())
                .listener { _, resultCode, data -> onActivityResult(456, resultCode, data) }
                .launch(Intent(requireActivity(), AddRequestActivity::class.java))
        }
    }

    companion object {
        fun instance(@PackageKind kind: Int): PackagesFragment {
            return ManaPackagesFragment().apply {
                // Stored under "package.kind" in the arguments, which the system keeps when it
                // recreates the fragment.
                getOrCreateArguments().putSerializable("package.kind", kind)
            }
        }
    }
}
