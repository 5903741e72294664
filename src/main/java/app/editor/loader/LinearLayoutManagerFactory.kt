/*
 * Creates a new horizontal, non-reversed LinearLayoutManager from the fragment's current context
 * on every call.
 */
package app.editor.loader

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvenia.color.paint.filto.fragment.FragEffectSub

class LinearLayoutManagerFactory(private val fragment: FragEffectSub) :
    Function0<LinearLayoutManager> {
    override fun invoke(): LinearLayoutManager {
        return LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
    }
}
