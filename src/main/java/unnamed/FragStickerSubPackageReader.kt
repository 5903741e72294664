/*
 * Reads package_id (kind 0) or package_name (kind 1) from a FragStickerSub's arguments. Unlike the
 * other readers, it returns null rather than an empty string when the bundle or the key is absent.
 */
package unnamed

import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import kotlin.jvm.internal.Lambda

class FragStickerSubPackageReader(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return when (kind) {
            0 -> (owner as FragStickerSub).arguments?.getString("package_id")
            1 -> (owner as FragStickerSub).arguments?.getString("package_name")
            else -> throw NullPointerException()
        }
    }
}
