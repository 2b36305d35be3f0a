/*
 * Shows a list of strings in a bottom sheet dialog and reports the user's pick to the parent
 * fragment or the host activity. newInstance packs the title, tag, items, mode and preselected
 * positions into arguments, lazy properties read them back, and ItemAdapter binds each string to a
 * ViewHolder. In single mode a tap hides the keyboard, calls onItemSelected with the tag and
 * position, then dismisses. In multi mode taps toggle positions in the shared selections list, and
 * the done button sends them all through onItemsSelected. onAttach sets the listener and onDetach
 * clears it, so list taps do nothing while it is null.
 */
package org.velnovik.sinarai.common.ui.dialog

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.Serializable

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.components.FillParentRecyclerView
import org.velnovik.sinarai.mana.ui.dialog.BaseBottomSheetDialogFragment

import remi.lib.support.ktx.color
import remi.lib.support.ktx.drawable
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class ListBSDFragment : BaseBottomSheetDialogFragment(), Logger {


    interface ItemSelectedListener {
        fun onItemSelected(tag: Any?, position: Int)
    }

    /**
     * The done button casts mListener to this type, so a host that opens the dialog in multi mode
     * must implement this interface, not only ItemSelectedListener.
     */
    interface MultiSelectListener : ItemSelectedListener {
        fun onItemsSelected(tag: Any?, selections: IntArray)
    }

    private inner class ItemAdapter(private val items: ArrayList<String>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = items[position]
            holder.updateState()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }


    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.fragment_bsdlist_singleline_item,
                parent, false
            )
        ) {

        internal val text: TextView = itemView.findViewById(R.id.text)

        /**
         * In multi mode, puts a tinted check icon at the start of the row when its position is in
         * selections and clears it otherwise. In single mode the row's drawables are left as they
         * are.
         */
        fun updateState() {
            if (multiSelection) {
                if (selections.contains(adapterPosition)) {
                    val drawable = text.context.drawable(R.drawable.ic_check_black_24dp)!!
                    drawable.colorFilter =
                        PorterDuffColorFilter(
                            text.context.color(R.color.dialogItemCheckColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                } else {
                    text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }

        init {
            text.setOnClickListener {
                mListener?.let {
                    if (multiSelection) {
                        // A tap on a selected row always removes it. A new row is added only under
                        // the cap: with a max of 3 and three rows held, a fourth tap adds nothing,
                        // while a max of 0 never blocks.
                        if (selections.contains(adapterPosition))
                            selections.remove(adapterPosition)
                        else if (maxSelectableItems == 0 || selections.size < maxSelectableItems)
                            selections.add(adapterPosition)
                        updateState()
                    } else {
                        // Hides the keyboard from the filter field before the dialog goes away.
                        AndyUtils.hideKeyboard(
                            requireView().findViewById<AppCompatEditText>(
                                R.id.filter
                            )
                        )
                        it.onItemSelected(arguments?.getSerializable(KEY_PARAM_TAG), adapterPosition)
                        dismiss()
                    }
                }

            }
        }

    }

    companion object {

        const val KEY_PARAM_TITLE = "title"
        const val KEY_PARAM_ITEMS = "items"
        const val KEY_PARAM_TAG = "tag"
        const val KEY_PARAM_IS_MULTI_SELECT = "is-multi-select"
        const val KEY_PARAM_MAX_SELECTABLE_ITEMS = "max-selections"
        const val KEY_PARAM_SELECTED_POSITIONS = "selections"

        /**
         * Items must be passed, because onInitializeUI casts the stored list to a non-null type.
         * The selections are adapter positions, not item strings.
         */
        fun newInstance(
            title: String? = null,
            tag: Serializable? = null,
            items: ArrayList<String>? = null,
            isMultiSelection: Boolean = false,
            maxSelectableItems: Int = 0,
            selections: IntArray? = null
        ): ListBSDFragment {
            val fragment = ListBSDFragment()
            val args = Bundle()
            args.putString(KEY_PARAM_TITLE, title)
            args.putSerializable(KEY_PARAM_TAG, tag)
            args.putStringArrayList(KEY_PARAM_ITEMS, items)
            args.putBoolean(KEY_PARAM_IS_MULTI_SELECT, isMultiSelection)
            args.putInt(KEY_PARAM_MAX_SELECTABLE_ITEMS, maxSelectableItems)
            args.putIntArray(KEY_PARAM_SELECTED_POSITIONS, selections)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onAttach from the parent fragment or the activity, and reset to null in onDetach.
     */
    var mListener: ItemSelectedListener? = null

    /**
     * Built on first use from the preselected positions, in order and with any duplicates kept. It
     * is then changed in place by row taps and read by the done button.
     */
    val selections: ArrayList<Int> by lazy {
        ArrayList<Int>().apply {
            selectedItems?.forEach {
                add(it)
            }
        }
    }

    /**
     * False when there are no arguments or when the flag was never set.
     */
    val multiSelection by lazy {
        arguments?.getBoolean(KEY_PARAM_IS_MULTI_SELECT) ?: false
    }

    private val selectedItems by lazy {
        arguments?.getIntArray(KEY_PARAM_SELECTED_POSITIONS)
    }

    /** 0, the default, leaves the number of selections open. */
    private val maxSelectableItems by lazy {
        arguments?.getInt(KEY_PARAM_MAX_SELECTABLE_ITEMS) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_base_list, container, false)
    }


    override fun onDialogCreated(dialog: BottomSheetDialog) {
        super.onDialogCreated(dialog)
        dialog.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val buttonPanel = requireView().findViewById<LinearLayout>(R.id.buttonPanel)
        buttonPanel.visibility = if (multiSelection) View.VISIBLE else View.GONE

        if (multiSelection) {
            // Posting the call delays the first placement of the panel until after layout, and
            // places it as if the sheet were collapsed, with offset 0.
            view.post {
                onDialogSlide(dialog as BottomSheetDialog, 0F)
            }
            // Sends a snapshot of selections, in tap order, together with the tag, then closes the
            // dialog.
            requireView().findViewById<AppCompatTextView>(R.id.done).setOnClickListener {
                (mListener as MultiSelectListener).onItemsSelected(
                    arguments?.getSerializable(KEY_PARAM_TAG),
                    selections.toIntArray()
                )
                dismiss()
            }
        }

        onInitializeUI()

        dialog?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDialogSlide(dialog: BottomSheetDialog, slideOffset: Float) {
        super.onDialogSlide(dialog, slideOffset)
        if (!multiSelection)
            return

        // Moves the button panel along with the sheet's slide offset
        requireView().findViewById<LinearLayout>(R.id.buttonPanel).translationY = run {
            val distance = -getCollapsedOffset()
            distance + -slideOffset * distance
        }
    }

    override fun onDialogStateChanged(dialog: BottomSheetDialog, newState: Int) {

        // The filter field can take focus only while the sheet is fully expanded. Expanding it
        // focuses the field and shows the keyboard. Every other state turns focus off and hides
        // the keyboard.
        if (BottomSheetBehavior.STATE_EXPANDED == newState) {
            requireView().findViewById<AppCompatEditText>(R.id.filter).isFocusable = true
            requireView().findViewById<AppCompatEditText>(R.id.filter).isFocusableInTouchMode = true
            AndyUtils.showKeyboard(requireView().findViewById<AppCompatEditText>(R.id.filter))
        } else {
            requireView().findViewById<AppCompatEditText>(R.id.filter).isFocusable = false
            requireView().findViewById<AppCompatEditText>(R.id.filter).isFocusableInTouchMode = false
            AndyUtils.hideKeyboard(requireView().findViewById<AppCompatEditText>(R.id.filter))
        }

    }

    protected fun onInitializeUI() {
        requireView().findViewById<FillParentRecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(context)
        // The adapter keeps this list, so a row's adapter position is its index in the items
        // argument.
        requireView().findViewById<FillParentRecyclerView>(R.id.list).adapter =
            ItemAdapter(arguments!!.getStringArrayList(KEY_PARAM_ITEMS) as ArrayList<String>)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity. Whichever one is used must
        // implement ItemSelectedListener, or the cast throws a ClassCastException.
        if (parentFragment != null) {
            mListener = parentFragment!! as ItemSelectedListener
        } else {
            mListener = context as ItemSelectedListener
        }
    }


    override fun onDetach() {
        mListener = null
        super.onDetach()
    }
}
