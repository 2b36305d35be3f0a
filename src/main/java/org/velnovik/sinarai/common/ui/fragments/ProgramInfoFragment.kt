/*
 * Shows the HTML message of one UserProgram in a WebView. newInstance stores the program under the
 * "program" argument, and it is read lazily on first use. The title prefers the name of the simple
 * package in the host activity's "active_pack" intent extra. Failing that, it uses a string
 * formatted with the program id.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.UserProgram
import remi.lib.support.helpers.WebViewHandler

class ProgramInfoFragment : BaseFragmentImpl() {
    private val userProgram: UserProgram by lazy {
        // requireArguments throws if the fragment was made without arguments, and the cast fails
        // if "program" is not a UserProgram.
        requireArguments().getSerializable("program") as UserProgram
    }

    companion object {
        fun newInstance(program: UserProgram): ProgramInfoFragment {
            val fragment = ProgramInfoFragment()
            val args = Bundle()
            args.putSerializable("program", program)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getBoundNavMenuId(): Int = R.id.dailyPrograms

    override fun getTitle(): String {
            // The safe cast and safe calls mean that a missing extra, an extra of the wrong type
            // or a null name all lead to the id-based title instead of an exception.
            return (activity?.intent?.getSerializableExtra("active_pack") as? ActivePackage)?.simplePackage?.name ?: SinaraiApplication.instance.getString(R.string._thProgram, userProgram.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_program_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webViewHandler = WebViewHandler(view.findViewById<WebView>(R.id.webView))
        // The message is loaded once the inflated layout, which holds R.id.webView, exists.
        webViewHandler.loadHtmlBody(userProgram.message)
    }
}
