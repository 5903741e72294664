/*
 * Creates a fresh FiltoDefaultListAnimator on each call, so callers never share one animator
 * instance.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.animtor.FiltoDefaultListAnimator

object DefaultAnimatorFactory : Function0<FiltoDefaultListAnimator> {
    override fun invoke(): FiltoDefaultListAnimator {
        return FiltoDefaultListAnimator()
    }
}
