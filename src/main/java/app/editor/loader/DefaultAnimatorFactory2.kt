/*
 * Returns a new FiltoDefaultListAnimator on every call and keeps no state of its own.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.animtor.FiltoDefaultListAnimator

object DefaultAnimatorFactory2 : Function0<FiltoDefaultListAnimator> {
    override fun invoke(): FiltoDefaultListAnimator {
        return FiltoDefaultListAnimator()
    }
}
