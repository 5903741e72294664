/*
 * Builds a file path in the ActivityMediaEdit's cache directory: kind 0 gives photo_cache.png and
 * kind 1 gives video_cache.mp4. Each call for the same kind yields the same fixed path.
 */
package unnamed

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import java.io.File
import kotlin.jvm.internal.Lambda

class CacheFilePathProvider(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> "${(owner as ActivityMediaEdit).getCacheDir().absolutePath}${File.separator}photo_cache.png"
            1 -> "${(owner as ActivityMediaEdit).getCacheDir().absolutePath}${File.separator}video_cache.mp4"
            else -> throw NullPointerException()
        }
    }
}
