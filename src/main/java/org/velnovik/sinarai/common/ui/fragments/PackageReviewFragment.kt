/*
 * Shows one PackageDescription that is passed in through the fragment arguments and rendered with
 * data binding. newInstance serializes the description into the arguments, and pack reads it back
 * lazily. The inflated binding gets the fragment itself as its variable, so the layout reads pack
 * through it. The package name becomes the title when present.
 */
@file:JvmName("PackageReviewFragmentKt")

package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.FragmentPackageReviewBinding
import org.velnovik.sinarai.common.service.PackageDescription

/**
 * Argument key under which newInstance stores the serialized PackageDescription and pack reads it.
 */
const val KEY_PACKAGE = "package"

class PackageReviewFragment : BaseFragmentImpl() {
    private lateinit var binding: FragmentPackageReviewBinding

    /**
     * The safe cast yields null when the argument is missing or of another type.
     */
    val pack: PackageDescription? by lazy { arguments?.getSerializable(KEY_PACKAGE) as? PackageDescription }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_package_review, container, false)
        // Setting the lifecycle owner lets LiveData used in layout expressions refresh the views.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout gets the fragment only after the view exists, and reaches pack through it.
        binding.fragment = this
    }

    override fun getBoundNavMenuId(): Int = R.id.manaRequests

    /**
     * The title falls back to the base title if the description, its inner pack or its name is
     * null.
     */
    override fun getTitle(): String = pack?.pack?.name ?: super.getTitle()

    companion object {
        fun newInstance(pack: PackageDescription): PackageReviewFragment {
            val fragment = PackageReviewFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_PACKAGE, pack)
            }
            return fragment
        }
    }
}
