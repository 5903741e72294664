/*
 * Prepares the pro-hint view already in the activity layout and returns it, rather than inflating
 * a new one. Each call resets the hint text to the sub_tv_6 string and covers the whole text with
 * an EditSubHintSpan. It also attaches MediaEditClickListener instances with codes 0 and 1 to the
 * text and to the fl_edit_pro_sub view. The listeners receive this factory, which exposes the
 * activity through its JvmField.
 */
package app.media.edit.listener

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.TextView

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditSubHintSpan
import com.video.editor.filto.R
import unnamed.MediaEditClickListener

class ProHintViewFactory(@JvmField val activity: ActivityMediaEdit) : () -> View {

    override fun invoke(): View {
        val proHint = activity.findViewById<View>(com.pelvenia.color.paint.filto.R.id.include_edit_pro_hint)
        val proHintText = proHint.findViewById<TextView>(R.id.tv_edit_pro_remove_effect)
        val hint = activity.getString(R.string.sub_tv_6)
        val clickHint = SpannableString(hint)

        val subHintSpan = EditSubHintSpan()
        // INCLUSIVE_INCLUSIVE makes the span also cover text inserted at either end.
        clickHint.setSpan(subHintSpan, 0, clickHint.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        proHintText.setText(clickHint)
        proHintText.setOnClickListener(MediaEditClickListener(0, this))

        proHint.findViewById<View>(R.id.fl_edit_pro_sub).setOnClickListener(MediaEditClickListener(1, this))
        return proHint
    }

}
