/*
 * Returns the "mediaType" string argument of a FragFilter, falling back to an empty string when
 * the arguments or the key are missing.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragFilter

class FilterMediaTypeProvider(private val filterFragment: FragFilter) : Function0<String> {
    override fun invoke(): String {
        return filterFragment.arguments?.getString("mediaType") ?: ""
    }
}
