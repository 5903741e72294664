/*
 * Reads the "contentFromHomeLink" flag of a FragEffect; missing arguments and an absent key both
 * give false.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragEffect

class HomeLinkArgProvider(private val effectFragment: FragEffect) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return effectFragment.arguments?.getBoolean("contentFromHomeLink") ?: false
    }
}
