/*
 * Reads one string extra from an ActivityMediaSelect's intent, chosen by kind: 0 reads
 * relation_type, 1 reads resource_id and 2 reads resource_type. An absent extra becomes an empty
 * string, so callers never receive null.
 */
package unnamed

import com.pelvenia.color.paint.filto.activity.ActivityMediaSelect
import kotlin.jvm.internal.Lambda

class ActivityMediaSelectIntentReader(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> (owner as ActivityMediaSelect).intent.getStringExtra("relation_type") ?: ""
            1 -> (owner as ActivityMediaSelect).intent.getStringExtra("resource_id") ?: ""
            2 -> (owner as ActivityMediaSelect).intent.getStringExtra("resource_type") ?: ""
            else -> throw NullPointerException()
        }
    }
}
