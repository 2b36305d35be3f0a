/*
 * Lists comments fetched from Repository in a RecyclerView and opens a FeedbackFragment for the
 * tapped comment. The adapter is created with the fragment and outlives its views, so
 * onViewCreated clears it before attaching it again and fetching. refreshComments shows loading,
 * lets statefulLayout follow the response for its status, and uses its own observer only to add
 * items or switch to the empty state.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbCommentBinding
import org.velnovik.sinarai.common.managers.CommentItemManager
import org.velnovik.sinarai.common.service.NeoComment
import org.velnovik.sinarai.common.service.NeoCommentsResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.utils.TYPE_COMMENT

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.adapters.mvt.DataBindingItemManager
import remi.lib.support.adapters.mvt.ItemClickListener
import remi.lib.support.common.Status

class CommentsFragment : BaseListFragment() {

  /**
   * NeoComment items are bound by CommentItemManager under the TYPE_COMMENT view type.
   */
  private val adapter = ConvenientArrayListAdapter().apply {
    val itemManager = CommentItemManager().apply {
      setItemClickListener(object : ItemClickListener<NeoComment, DataBindingItemManager.DBViewHolder<ItemDbCommentBinding>> {
        // The cast throws ClassCastException if the host activity does not implement
        // ContentManager.
        override fun onItemClick(holder: DataBindingItemManager.DBViewHolder<ItemDbCommentBinding>, item: NeoComment, position: Int) {
          (requireActivity() as ContentManager).showContent(FeedbackFragment.newInstance(item))
        }
      })
    }
    attachItemManager(NeoComment::class.java, itemManager, TYPE_COMMENT)
  }

  override fun getBoundNavMenuId() = R.id.commenting

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Without clearing, a recreated view would list every comment twice, because refreshComments
    // inserts the items again.
    adapter.clearItems()
    recyclerView.layoutManager = LinearLayoutManager(requireContext())
    recyclerView.adapter = adapter
    refreshComments()
  }

  private fun refreshComments() {
    statefulLayout.setStatus(Status.LOADING)
    // Each call returns a new LiveData, and both observers are tied to viewLifecycleOwner, so they
    // stop when the view is destroyed.
    val commentsLiveData = Repository.instance.getComments()
    statefulLayout.observeOnResponseContainer(viewLifecycleOwner, commentsLiveData)
    commentsLiveData.observe(viewLifecycleOwner, Observer<ResponseContainer<NeoCommentsResponse>> {
      // Failures are left to statefulLayout, which observes the same LiveData.
      if (!it.isSuccess) return@Observer
      // A false result from cleanResponse is treated as having no comments to show.
      if (!it.response.cleanResponse()) {
        statefulLayout.setStatus(Status.EMPTY)
      } else {
        // Items are appended, which is why the list has to be cleared first in onViewCreated.
        adapter.insertItems(it.response.items)
      }
    })
  }

  override fun getTitleResId() = R.string.comments
}
