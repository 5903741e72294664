/*
 * Gets VMSticker through DimensionUtil.viewModelOf, passing the fragment's activity, and returns
 * null while the fragment has no activity.
 */
package app.editor.loader

import app.util.DimensionUtil
import com.pelvenia.color.paint.filto.fragment.FragStickerTime
import com.pelvenia.color.paint.filto.viewmodel.VMSticker

class StickerViewModelProvider(private val fragment: FragStickerTime) :
    Function0<VMSticker?> {
    override fun invoke(): VMSticker? {
        return fragment.activity?.let { DimensionUtil.viewModelOf(
            it,
            VMSticker::class.java
        ) }
    }
}
