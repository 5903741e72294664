package adapter.support

import util.CommonUtils

object SystemDensityProvider : () -> Any? {
    /**
     * Recomputed on every call. toInt drops any fractional part of the result.
     */
    override fun invoke(): Any? = CommonUtils.applyDimension("Resources.getSystem()", 1, 2.0f).toInt()
}
