package app.editor.loader

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * The press feedback of a sticker cell (FragStickerSub): shrinks the cell about its centre to 90 %
 * and back, 100 ms each way.
 */
class ClickAnimationFactory : Function0<ScaleAnimation> {
    override fun invoke(): ScaleAnimation {
        return ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 100
            repeatCount = 1
            repeatMode = Animation.REVERSE
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ClickAnimationFactory()
    }
}
