/*
 * Shows a feedback form for one NeoComment passed in the fragment arguments, with a row of rating
 * stars, option chips and a submit button. onCreate records whether the comment was already
 * answered, and onViewCreated builds the form from that snapshot, disabling stars, chips and the
 * button when it was. Tapping the button shows a non-cancelable waiting dialog and saves the
 * comment through Repository. On success the comment is marked answered and refreshUI is posted to
 * lock the form; on failure the server message is toasted. The comment property reads the
 * arguments that newInstance fills, so the fragment must be built through it.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.Observer
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.NeoComment
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SinaraiResponse
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.utils.toast
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.stripHtml
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

/**
 * Argument key under which newInstance stores the serialized comment and the comment property
 * reads it back.
 */
const val KEY_COMMENT = "comment"

class FeedbackFragment : BaseFragmentImpl(), Logger {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun getTitleResId(): Int {
        return R.string.feedbackPageTitle
    }

    /**
     * Resolved on first access; it throws if arguments are missing or the entry is not a
     * NeoComment.
     */
    val comment by lazy {
        arguments!!.getSerializable(KEY_COMMENT) as NeoComment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Snapshot taken once per fragment creation. onViewCreated copies it into a local, so its
        // locking decisions use the state from before any save made in this view.
        comment.participatedBefore = comment.participated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val participatedBefore = comment.participatedBefore
        requireView().findViewById<AppCompatButton>(R.id.action).setOnClickListener {
            val dialog = WaitingDialog(requireContext())
            dialog.setCancelable(false)
            dialog.show()
            Repository.instance.saveComment(comment).observe(this, Observer<ResponseContainer<SinaraiResponse>> { response ->
                dialog.dismiss()
                if (response.isSuccess) {
                    comment.participatedBefore = true
                    // Runs the locking code on the UI thread after the flag is set, because
                    // refreshUI checks that flag.
                    AndyUtils.getUiHandler().post(refreshUI)
                } else {
                    // A failure that carries no message shows nothing.
                    response.getMessage(null)?.let { message ->
                        requireContext().toast(message)
                    }
                }
            })
        }
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            requireFragmentManager().popBackStack()
        }
        requireView().findViewById<LinearLayout>(R.id.stars_panel).children.forEach { view ->
            view.setOnClickListener {
                // Rating is 1-based: tapping the third star gives index 2 and rating 3, so stars 0
                // to 2 become selected.
                val rating = requireView().findViewById<LinearLayout>(R.id.stars_panel)
                    .indexOfChild(view) + 1
                for (i in 0 until requireView().findViewById<LinearLayout>(R.id.stars_panel).childCount) {
                    requireView().findViewById<LinearLayout>(R.id.stars_panel).getChildAt(i).isSelected =
                        i < rating
                }
                comment.requireAnswer().rate = rating
            }
            // Restores the saved rating: a stored rate of 4 selects stars 0 to 3, and a missing
            // answer counts as 0, so no star is selected.
            view.isSelected =
                requireView().findViewById<LinearLayout>(R.id.stars_panel).indexOfChild(view) <
                        (comment.answer?.rate ?: 0)
            // setOnClickListener above makes the view clickable again, so this disable must come
            // after it.
            if (participatedBefore) {
                view.isClickable = false
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.commentDescription).text =
            comment.comment.stripHtml()
        requireView().findViewById<ChipGroup>(R.id.options).removeAllViews()
        val inflater = LayoutInflater.from(requireActivity())
        // Plain let, so chips are built even with no answer; selectedOptions is then null and
        // every chip starts unchecked.
        comment.answer?.options?.options.let { selectedOptions ->
            comment.optionsContainer.options.forEach { option ->
                val chip = inflater.inflate(
                    R.layout.item_feedback_chip,
                    requireView().findViewById<ChipGroup>(R.id.options), false
                ) as Chip
                requireView().findViewById<ChipGroup>(R.id.options).addView(chip)
                // A chip is checked only when its stored value is exactly "on".
                chip.isChecked = (selectedOptions?.get(option.key) == "on")
                chip.tag = option
                chip.text = option.value
                chip.isClickable = !participatedBefore
                // Attached after isChecked is restored, so restoring state writes nothing.
                // Unchecking stores "" instead of removing the key.
                chip.setOnCheckedChangeListener { _, isChecked ->
                    comment.requireAnswer().requireOptions().options[option.key] =
                        if (isChecked) "on" else ""
                }
            }
        }

        // Passes the same comment object to FeedbackCommentFragment; the host activity must
        // implement ContentManager or the cast throws.
        requireView().findViewById<AppCompatImageView>(R.id.edit).setOnClickListener {
            (requireActivity() as ContentManager).showContent(
                FeedbackCommentFragment.newInstance(
                    comment
                )
            )
        }
        if (participatedBefore) {
            requireView().findViewById<AppCompatButton>(R.id.action).alpha = 0.5F
            requireView().findViewById<AppCompatButton>(R.id.action).isClickable = false
        }

        if (comment.participatedBefore) {
            requireView().findViewById<AppCompatTextView>(R.id.title)
                .setText(R.string.feedbackCommentedHint)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.title)
                .setText(R.string.feedbackCommentHint)
        }
    }

    // Locks the form once the comment has been submitted
    val refreshUI = Runnable {
        // Repeats the disabling from onViewCreated for views that were built while the comment was
        // still open.
        if (comment.participatedBefore) {
            requireView().findViewById<LinearLayout>(R.id.stars_panel).children.forEach { view ->
                view.isClickable = false
            }
            requireView().findViewById<ChipGroup>(R.id.options).children.forEach { view ->
                view.isClickable = false
            }
            requireView().findViewById<AppCompatButton>(R.id.action).alpha = 0.5F
            requireView().findViewById<AppCompatButton>(R.id.action).isClickable = false
            requireView().findViewById<AppCompatTextView>(R.id.title)
                .setText(R.string.feedbackCommentedHint)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.title)
                .setText(R.string.feedbackCommentHint)
        }
    }


    companion object {
        /**
         * Serializes the comment into arguments so it can be restored with the fragment.
         */
        fun newInstance(comment: NeoComment) = FeedbackFragment().apply {
            arguments = Bundle().apply {
                this.putSerializable(KEY_COMMENT, comment)
            }
        }
    }
}
