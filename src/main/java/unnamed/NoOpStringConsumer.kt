/*
 * A one-argument function that ignores its String. The two shared instances differ only in kind,
 * which invoke never reads.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class NoOpStringConsumer(@JvmField val kind: Int) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(it: String) {
        // Both kinds ignore the value.
    }

    companion object {
        @JvmField val FIRST_INSTANCE = NoOpStringConsumer(0)

        @JvmField val SECOND_INSTANCE = NoOpStringConsumer(1)
    }
}
