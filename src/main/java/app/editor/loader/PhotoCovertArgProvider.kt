/*
 * Reads the "photoCovert" flag; null means the fragment has no arguments, while an absent key
 * gives false.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragEffect

class PhotoCovertArgProvider(private val effectFragment: FragEffect) : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return effectFragment.arguments?.getBoolean("photoCovert")
    }
}
