/*
 * Gives the FragEffect's "mediaType" argument, or an empty string when the fragment has no
 * arguments or no such key.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragEffect

class MediaTypeStringProvider(private val effectFragment: FragEffect) : Function0<String> {
    override fun invoke(): String {
        return effectFragment.arguments?.getString("mediaType") ?: ""
    }
}
