/*
 * Returns the fragment's "contentFromHomeLink" argument as a no-argument Boolean function, or
 * false without arguments.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.fragment.FragFilter

/**
 * 从 FragFilter arguments 取"contentFromHomeLink"标志
 */
class HomeLinkFlagProvider(private val fragment: FragFilter) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("contentFromHomeLink") ?: false
    }
}
