/*
 * Shows inbox notifications from NotificationsViewModel.inbox in a list with stable ids. On each
 * view creation, the adapter is cleared, and the stateful layout follows the LiveData's states.
 * Each successful response then appends its items, or switches to the empty status when it has
 * none.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.managers.InboxMessageItemManager
import org.velnovik.sinarai.common.service.NotificationItem
import org.velnovik.sinarai.common.service.NotificationResponse
import org.velnovik.sinarai.common.utils.TYPE_INBOX_MESSAGE
import org.velnovik.sinarai.common.viewmodel.NotificationsViewModel
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.common.Status

class InboxFragment : BaseListFragment() {

    /**
     * Stable ids come from NotificationItem.id, so RecyclerView keeps item identity across
     * changes; any other item falls back to the superclass id.
     */
    private val adapter = object : ConvenientArrayListAdapter() {
        override fun getItemId(position: Int): Long {
            val item = this.getItem(position)
            return if (item is NotificationItem) {
                item.id
            } else {
                super.getItemId(position)
            }
        }
    }.apply {
        this.attachItemManager(NotificationItem::class.java, InboxMessageItemManager(), TYPE_INBOX_MESSAGE)
        // setHasStableIds throws once the adapter has observers, so it must run here at
        // construction, before onViewCreated attaches the adapter.
        this.setHasStableIds(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The adapter outlives the view, and LiveData redelivers its latest value to the new
        // observer, so without this clear the same items would be shown twice.
        adapter.clearItems()
        // Scoped to this fragment, so inbox survives view and configuration changes.
        val viewModel = ViewModelProvider(this).get(NotificationsViewModel::class.java)
        val pager = viewModel.inbox
        statefulLayout.observeOnResponseContainer(viewLifecycleOwner, pager)
        pager.observe(viewLifecycleOwner, object: Observer<ResponseContainer<NotificationResponse>> {
            override fun onChanged(response: ResponseContainer<NotificationResponse>) {
                if (response.isSuccess) {
                    if (response.response.items.isNullOrEmpty()) {
                        statefulLayout.setStatus(Status.EMPTY)
                    } else {
                        // Items are appended, not replaced, so every successful response adds to
                        // the rows already shown.
                        adapter.insertItems(response.response.items)
                    }
                }
            }
        })
    }

    override fun getTitleResId(): Int {
        return R.string.inboxPageTitle
    }
}
