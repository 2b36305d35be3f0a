// View accessors for layout fragment_mana_packages, in place of the retired Kotlin Android
// Extensions plugin: each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_mana_packages

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.components.SinaraiListPage

import remi.lib.support.widget.StatefulLayout

val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)

val Fragment.allPackagesPage: SinaraiListPage get() = requireView().findViewById(R.id.allPackagesPage)

val Fragment.activePackagesPage: SinaraiListPage get() = requireView().findViewById(R.id.activePackagesPage)

val Fragment.mainStatefulLayout: StatefulLayout get() = requireView().findViewById(R.id.mainStatefulLayout)
