package app.editor.loader

import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.adapter.AdapterSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerSub

class StickerAdapterFactory(val fragment: FragStickerSub) : Function0<AdapterSticker> {
    override fun invoke(): AdapterSticker {
        val context = fragment
        // subStatus is true only when subStatus2 is exactly 1; the fragment is both
        // listener and click handler.
        val subStatus = BaseConfig.subStatus2 == 1
        return AdapterSticker(
            hideProMark = subStatus,
            fragment = context
        ).apply {
            setOnItemClickListener(fragment)
        }
    }
}
