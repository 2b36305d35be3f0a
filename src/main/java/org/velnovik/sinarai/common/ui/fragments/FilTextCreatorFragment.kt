package org.velnovik.sinarai.common.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputLayout

import java.io.File

import org.legobyte.onactivityresult.Proxy
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.fragments.FileAndTextFragment.Companion.KIND_MEDICAL_DOCUMENT
import org.velnovik.sinarai.common.ui.fragments.FileAndTextFragment.Companion.KIND_PRESCRIPTION
import org.velnovik.sinarai.common.utils.executeIntentWithActivityChooser
import org.velnovik.sinarai.common.utils.toast

import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.utils.AndyUtils
import remi.lib.support.widget.RemiToolbar

/**
 * Writes a new medical document (kind 1) or prescription (kind 2): a text and at most one file.
 * On success it pops back to the list, which loads itself again.
 */
class FilTextCreatorFragment : BaseFragmentImpl() {

    companion object {
        fun instance(kind: Int, person: Person? = null): FilTextCreatorFragment {
            return FilTextCreatorFragment().apply {
                getOrCreateArguments().putInt("kind", kind)
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, person)
            }
        }
    }

    private val kind: Int by lazy { requireArguments().getInt("kind", KIND_MEDICAL_DOCUMENT) }

    private val managingMana: Person? by lazy { arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as? Person }

    /**
     * The one attachment (MAXIMUM_MEDIC_DOC_ATTACHMENT); a new pick replaces it.
     */
    private var attachment: File? = null

    override fun getTitleResId(): Int =
        if (kind == KIND_PRESCRIPTION) R.string.addPrescription else R.string.addMedicInfo

    override fun getBoundNavMenuId(): Int =
        if (kind == KIND_PRESCRIPTION) R.id.prescriptions else R.id.medicDocuments

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_fil_text_creator, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAttachment()
        requireView().findViewById<AppCompatButton>(R.id.attachButton).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" }
            requireContext().executeIntentWithActivityChooser(
                intent,
                getString(R.string.installFilePickerApplication)
            ) { pickIntent, _ ->
                Proxy.with(requireActivity()).listener { _, resultCode, data ->
                    if (resultCode != Activity.RESULT_OK) return@listener
                    val path = data?.data?.let { AndyUtils.getPathFromUri(requireContext(), it) }
                        ?: return@listener
                    val file = File(path)
                    if (file.exists() && !file.isDirectory && file.canRead()) {
                        attachment = file
                        showAttachment()
                    }
                }.launch(pickIntent)
            }
        }
    }

    private fun showAttachment() {
        requireView().findViewById<AppCompatTextView>(R.id.attachmentName).apply {
            text = attachment?.name
            visibility = if (attachment == null) View.GONE else View.VISIBLE
        }
    }

    override fun createMenu(toolbar: RemiToolbar) {
        toolbar.addMenu(0, null, R.drawable.ic_check_black_24dp, RemiToolbar.END, object : RemiToolbar.OnMenuClickListener {
            override fun onMenuClick(view: View?, menuId: Int) {
                send()
            }
        })
    }

    private fun send() {
        val text = requireView().findViewById<TextInputLayout>(R.id.textLayout).trimmedText()
        // An empty text sends nothing.
        if (text.isEmpty()) return

        val apiCall = if (kind == KIND_PRESCRIPTION)
            Repository.instance.addPrescription(text, managingMana?.id.orEmpty(), attachment)
        else
            Repository.instance.addMedicalDocument(text, attachment)

        val waitingDialog = WaitingDialog(requireContext())
        // Not cancelable, so the form can't be sent twice while the request runs.
        waitingDialog.setCancelable(false)
        waitingDialog.show()
        apiCall.observe(this, Observer {
            waitingDialog.dismiss()
            it.getMessage(null)?.let { msg -> context?.toast(msg) }
            if (it.isSuccess && it.response.cleanResponse()) {
                parentFragmentManager.popBackStack()
            }
        })
    }
}
