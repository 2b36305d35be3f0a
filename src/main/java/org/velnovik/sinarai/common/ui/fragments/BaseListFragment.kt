/*
 * Builds a list screen without a layout file: a FrameLayout holds a SinaraiRecyclerView with a
 * StatefulLayout stacked above it, both filling the parent. Subclasses fill the recycler view and
 * drive the stateful layout. Both are lateinit and only set in onCreateView, so touching them
 * earlier throws.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout

import org.velnovik.sinarai.common.ui.components.SinaraiRecyclerView

import remi.lib.support.widget.StatefulLayout

open class BaseListFragment : BaseFragmentImpl() {

    protected lateinit var recyclerView: SinaraiRecyclerView

    lateinit var statefulLayout: StatefulLayout
        protected set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootLayout = FrameLayout(requireContext())

        statefulLayout =  StatefulLayout(requireContext())
        recyclerView = SinaraiRecyclerView(requireContext())
        rootLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added after the recycler view, so it draws on top of it.
        rootLayout.addView(
            statefulLayout,
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        return rootLayout
    }
}
