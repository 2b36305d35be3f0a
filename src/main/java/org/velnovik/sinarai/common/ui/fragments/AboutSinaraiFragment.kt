package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import org.velnovik.sinarai.common.R

/**
 * The app's name and its installed version.
 */
class AboutSinaraiFragment : BaseFragmentImpl() {

    override fun getTitleResId(): Int = R.string.aboutSinarai

    override fun getBoundNavMenuId(): Int = R.id.aboutSinarai

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_about_sinarai, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val versionName = requireContext().packageManager
            .getPackageInfo(requireContext().packageName, 0).versionName ?: ""
        requireView().findViewById<AppCompatTextView>(R.id.versionTV).text =
            getString(R.string._appVersion, versionName)
    }
}
