/*
 * Returns the VMSticker scoped to the activity, which is created on first request and reused on
 * later calls.
 */
package app.media.edit.listener

import androidx.lifecycle.ViewModelProvider

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.viewmodel.VMSticker

class StickerViewModelProvider(private val activity: ActivityMediaEdit) : () -> VMSticker {

    override fun invoke(): VMSticker = ViewModelProvider(this.activity).get(VMSticker::class.java)

}
