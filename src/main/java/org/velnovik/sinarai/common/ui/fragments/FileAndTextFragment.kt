/*
 * Shows medical documents in a list, with each row filled with a title and an optional description
 * by a nested item manager. The adapter is built with the fragment and is attached to the
 * recyclerView from BaseListFragment each time the view is created. The toolbar's add button asks
 * the host activity, which must implement ContentManager, to show FilTextCreatorFragment for the
 * medical-document kind. MedicalDocument and Attachment carry Gson SerializedName keys for JSON
 * mapping.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.activities.ContentManager
import remi.lib.support.adapters.ConvenientPagedListAdapter
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager
import remi.lib.support.widget.RemiToolbar

@Deprecated("ManaMedicInfoFragment")
class FileAndTextFragment : BaseListFragment() {

    companion object {
        private const val KEY_kind = "kind"

        const val KIND_MEDICAL_DOCUMENT = 1
        const val KIND_PRESCRIPTION = 2

        const val TYPE_DOCUMENT = 1
        const val TYPE_AUDIO = 2
        const val TYPE_IMAGE = 3
    }

    /**
     * The adapter is a fragment property, so it outlives view recreation; MedicalDocument rows go
     * to MedicDocumentItemManager under view type 1, the same value the manager passes to its own
     * constructor.
     */
    private val adapter = ConvenientPagedListAdapter().apply {
        this.attachItemManager(MedicalDocument::class.java, MedicDocumentItemManager(), 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun getBoundNavMenuId(): Int {
        return R.id.medicDocuments
    }

    override fun getTitleResId(): Int {
        return R.string.medicDocuments
    }

    override fun createMenu(toolbar: RemiToolbar) {
        toolbar.addMenu(0, null, R.drawable.ic_menu_add, RemiToolbar.END, object: RemiToolbar.OnMenuClickListener{
            // The cast throws ClassCastException if the host activity does not implement
            // ContentManager.
            override fun onMenuClick(v: View, id: Int) {
                (requireActivity() as ContentManager).showContent(FilTextCreatorFragment.instance(KIND_MEDICAL_DOCUMENT))
            }

        })
    }


    class MedicDocumentItemManager : LayoutInflaterItemManager<MedicalDocument, MedicDocumentViewHolder>(R.layout.item_medic_document, 1) {
        override fun onBindViewHolder(holder: MedicDocumentViewHolder, t: MedicalDocument, position: Int) {
            holder.title.text = t.title
            holder.desc.text = t.description
            // The else branch matters because a recycled holder may still be GONE from an earlier
            // row that had no description.
            holder.desc.visibility = if(t.description.isNullOrEmpty())   View.GONE else View.VISIBLE
        }

        override fun createViewHolder(view: View, viewType: Int): MedicDocumentViewHolder {
            return MedicDocumentViewHolder(view)
        }
    }

    class MedicDocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookups run once per holder, so item_medic_document must contain title and
         * description views that are AppCompatTextView, or creating the holder fails.
         */
        val title: AppCompatTextView = itemView.findViewById(R.id.title)
        val desc: AppCompatTextView = itemView.findViewById(R.id.description)
    }


    /**
     * Gson fills these fields by reflection and can leave a non-null Kotlin field null when a key
     * is missing; for description, the isNullOrEmpty check in onBindViewHolder covers that.
     */
    data class MedicalDocument (
            @SerializedName("title")
            val title: String,
            @SerializedName("description")
            val description: String,
            @SerializedName("primaryAttachment")
            val primaryAttachment: Attachment,
            @SerializedName("attachments")
            val attachments: List<Attachment>
    )

    data class Attachment(
            @SerializedName("type")
            val type: Int,
            @SerializedName("length")
            val length: String,
            @SerializedName("name")
            val name: String
    )

}
