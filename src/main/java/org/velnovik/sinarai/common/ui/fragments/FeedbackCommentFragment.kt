/*
 * Shows the answer text of one NeoComment for editing. If the comment was not answered before, a
 * check action writes the edited text back into the answer and closes the screen. The comment
 * arrives as a Serializable argument through newInstance and is read lazily. Both the field's
 * enabled state and the presence of the action depend on participatedBefore.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.NeoComment

import remi.lib.support.ktx.stripHtml
import remi.lib.support.utils.AndyUtils
import remi.lib.support.widget.RemiToolbar

class FeedbackCommentFragment : BaseFragmentImpl() {

  companion object {
    /**
     * A fragment that is not created here has no arguments, so requireArguments throws on the
     * first access to comment.
     */
    fun newInstance(comment: NeoComment): FeedbackCommentFragment {
      val fragment = FeedbackCommentFragment()
      fragment.arguments = Bundle().apply {
        putSerializable(KEY_COMMENT, comment)
      }
      return fragment
    }
  }

  /**
   * The cast fails if the value stored under KEY_COMMENT is not a NeoComment.
   */
  private val comment: NeoComment by lazy { requireArguments().getSerializable(KEY_COMMENT) as NeoComment }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_feedback_comment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // HTML tags are stripped before display, so a saved answer holds the plain text.
    requireView().findViewById<AppCompatEditText>(R.id.text).setText(comment.requireAnswer().comment?.stripHtml())
    // An answer that was already submitted can no longer be edited
    requireView().findViewById<AppCompatEditText>(R.id.text).isEnabled = !comment.participatedBefore
  }

  override fun getTitleResId() = R.string.feedbackCommentPageTitle

  override fun createMenu(toolbar: RemiToolbar) {
    // When the comment was answered before, no save action is added, which matches the disabled
    // field.
    if (!comment.participatedBefore) {
      toolbar.addMenu(0, null, R.drawable.ic_check_black_24dp, RemiToolbar.END, object : RemiToolbar.OnMenuClickListener {
        override fun onMenuClick(view: View, position: Int) {
          val answer = comment.requireAnswer()
          // Only the answer object held by comment is updated; nothing is sent anywhere here.
          answer.comment = requireView().findViewById<AppCompatEditText>(R.id.text).text?.toString()
          // popBackStack is asynchronous, so requireView on the next line still finds the view to
          // hide the keyboard.
          fragmentManager?.popBackStack()
          AndyUtils.hideKeyboard(requireView().findViewById<AppCompatEditText>(R.id.text))
        }

      })
    }
  }
}
