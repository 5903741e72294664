/*
 * Divides a Long by one million into a Float; e.g. 2,500,000 gives 2.5.
 */
package app.analytics2

object TimeUtils {
    @JvmStatic
    fun toSeconds(l: Long): Float {
        return l / 1000f / 1000f
    }
}
