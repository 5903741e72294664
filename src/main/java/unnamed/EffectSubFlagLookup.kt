/*
 * Reads a boolean argument of a FragEffectSub: kind 0 reads contentFromHomeLink and kind 1 reads
 * photoCovert. A missing arguments bundle or a missing key gives false.
 */
package unnamed

import com.pelvenia.color.paint.filto.fragment.FragEffectSub
import kotlin.jvm.internal.Lambda

class EffectSubFlagLookup(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        return when (kind) {
            0 -> (owner as FragEffectSub).arguments?.getBoolean("contentFromHomeLink") ?: false
            1 -> (owner as FragEffectSub).arguments?.getBoolean("photoCovert") ?: false
            else -> throw NullPointerException()
        }
    }
}
