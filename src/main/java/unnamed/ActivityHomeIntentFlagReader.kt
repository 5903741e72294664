/*
 * Reads one boolean extra from the intent that launched an ActivityHome, chosen by kind: 0 reads
 * inter_ad, 1 reads from_app and 2 reads start_from_inner. An absent extra gives false.
 */
package unnamed

import com.pelvenia.color.paint.filto.activity.ActivityHome
import kotlin.jvm.internal.Lambda

class ActivityHomeIntentFlagReader(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        return when (kind) {
            0 -> (owner as ActivityHome).intent.getBooleanExtra("inter_ad", false)
            1 -> (owner as ActivityHome).intent.getBooleanExtra("from_app", false)
            2 -> (owner as ActivityHome).intent.getBooleanExtra("start_from_inner", false)
            else -> throw NullPointerException()
        }
    }
}
