/*
 * Reads the "mediaEditType" string argument of a FragEffect, giving null when there are no
 * arguments or the key is absent.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragEffect

class EditTypeArgProvider(private val effectFragment: FragEffect) : Function0<String?> {
    override fun invoke(): String? {
        return effectFragment.arguments?.getString("mediaEditType")
    }
}
