/*
 * When states load successfully, matches the user's saved address to a state and city, fills the
 * address field, reveals the scroll view and adds a tick menu to the toolbar. A failed response
 * returns early, so none of this happens.
 */
package org.velnovik.sinarai.common.ui.activities

import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.StatesResponse
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.widget.RemiToolbar

class StatesObserver(val activity: UserInfoActivity) : Observer<ResponseContainer<StatesResponse>> {

    override fun onChanged(response: ResponseContainer<StatesResponse>) {

        if (response.isSuccess.not()) return

        // Without a stored address the matching is skipped, but the scroll view and menu are still
        // set up.
        val user = activity.userViewModel.dataContainer.value

        if (null != user?.address) {

            val address = user.address!!

            // Stops after the first state whose ID matches. Inside it, every city is scanned, so
            // with repeated IDs the last matching city wins. If no city matches, selectedCity is
            // left unchanged.
            for (state in response.response.states.states) {

                if (address.stateID != state.id)
                    continue

                activity.selectedState = state

                for (city in state.cities) {

                    if (address.cityID != city.id)
                        continue

                    activity.selectedCity = city
                }
                break
            }

            val addressLayout = activity.findViewById<TextInputLayout>(R.id.addressLayout)
            addressLayout.editText?.setText(address.address)
        }

        activity.findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE

        // update menu
        activity.tickMenuView = activity.findViewById<RemiToolbar>(R.id.toolbar)
            .addMenu(
                0,
                null,
                R.drawable.ic_check,
                RemiToolbar.END,
                TickMenuClickListener(activity)
            )
    }

}
