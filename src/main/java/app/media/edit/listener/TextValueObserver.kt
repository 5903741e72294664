/*
 * Copies each emitted string into the activity's inFunction field, so the latest value wins.
 */
package app.media.edit.listener

import androidx.lifecycle.Observer

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class TextValueObserver(private val activity: ActivityMediaEdit) : Observer<String> {

    override fun onChanged(value: String) {
        activity.inFunction = value
    }

}
