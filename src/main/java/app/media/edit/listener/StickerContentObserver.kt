/*
 * Adds every observed value to the activity's historyContents, nulls included. For each non-null
 * BeanEditContent, it launches addStickerTask in the activity's lifecycle scope.
 */
package app.media.edit.listener

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import kotlinx.coroutines.launch

class StickerContentObserver(private val activity: ActivityMediaEdit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        var content = value as BeanEditContent?
        activity.historyContents.add(content)
        content?.also {
            activity.lifecycleScope.launch { activity.addStickerTask(it) }
        }
    }
}
