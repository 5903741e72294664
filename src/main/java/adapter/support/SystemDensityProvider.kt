/*
 * Each call returns 2 dp converted to whole pixels.
 */
package adapter.support

import app.analytics2.AndroidUtils

object SystemDensityProvider : () -> Any? {
    override fun invoke(): Any? = AndroidUtils.dpToPx(2.0f).toInt()
}
