package app.media.edit.listener

import androidx.lifecycle.Observer
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox

class StickerTimeObserver(private val activity: ActivityMediaEdit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Every change, null included, redraws the sticker border box. A pick in the timing list
        // selects the row's blend filter, so the box's stickers take their selection from it.
        var holder = value as BeanStickerTimeWrapper?
        val box = activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
        box.filterList.forEach { it.selected = it.attachedFilter.selected }
        box.invalidate()
    }
}
