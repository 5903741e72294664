/*
 * Reads a string argument of a FragEffectAll by kind: 0 reads editType, 1 reads mediaType and 2
 * reads time_mode. A missing bundle or key gives an empty string, except for time_mode, which
 * falls back to complete.
 */
package unnamed

import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import kotlin.jvm.internal.Lambda

class FragEffectAllArgReader(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> (owner as FragEffectAll).arguments?.getString("editType") ?: ""
            1 -> (owner as FragEffectAll).arguments?.getString("mediaType") ?: ""
            2 -> (owner as FragEffectAll).arguments?.getString("time_mode") ?: "complete"
            else -> throw NullPointerException()
        }
    }
}
