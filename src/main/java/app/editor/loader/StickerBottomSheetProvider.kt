/*
 * Returns the BottomSheetBehavior attached to the sticker fragment's cl_sticker view;
 * BottomSheetBehavior.from throws when that view's layout params carry no such behavior.
 */
package app.editor.loader

import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.google.android.material.bottomsheet.BottomSheetBehavior

class StickerBottomSheetProvider(val fragment: FragSticker) : Function0<BottomSheetBehavior<ConstraintLayout>> {
    override fun invoke(): BottomSheetBehavior<ConstraintLayout> {
        return BottomSheetBehavior.from(fragment.findCachedViewById(R.id.cl_sticker) as ConstraintLayout)
    }
}
