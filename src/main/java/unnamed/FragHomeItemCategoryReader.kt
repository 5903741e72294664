/*
 * Reads the category argument (kind 0) or the category_name argument (kind 1) of a FragHomeItem.
 * The getString default covers a missing key and the elvis covers a missing bundle, so the result
 * is never null.
 */
package unnamed

import com.pelvenia.color.paint.filto.fragment.FragHomeItem
import kotlin.jvm.internal.Lambda

class FragHomeItemCategoryReader(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> (owner as FragHomeItem).arguments?.getString("category", "") ?: ""
            1 -> (owner as FragHomeItem).arguments?.getString("category_name", "") ?: ""
            else -> throw NullPointerException()
        }
    }
}
