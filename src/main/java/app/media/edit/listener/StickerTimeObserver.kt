package app.media.edit.listener

import androidx.lifecycle.Observer
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox

class StickerTimeObserver(private val activity: ActivityMediaEdit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Every change, null included, only redraws the sticker border box.
        var holder = value as BeanStickerTimeWrapper?
        activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).invalidate()
    }
}
