/*
 * Counts down attempt budgets for each operation, kept in AdConfig. When a budget runs out, it
 * returns true and resets the budget to its configured total. For example, after a reset to 3, the
 * next calls return false, false, true. Unknown operation types change nothing and return false.
 */
package app.analytics2

import app.prefs.store.AdConfig

/**
 * 尝试次数计数器
 */
internal object AttemptCounter {
    
    // 操作类型: 1=编辑完成, 2=返回首页
    fun consumeAttempt(oparetionType: Int): Boolean {
        when (oparetionType) {
            1 -> {
                AdConfig.interCurCountEditFinish--
                AndroidUtils.logTagged(msg = "编辑 剩余次数 = " + AdConfig.interCurCountEditFinish)
                if (AdConfig.interCurCountEditFinish <= 0) {
                    AdConfig.interCurCountEditFinish = AdConfig.interCountEditFinish.toInt()
                    return true
                }
            }
            
            2 -> {
                AdConfig.interCurCountBackHome--
                AndroidUtils.logTagged(msg = "返回首页 剩余次数 = " + AdConfig.interCurCountBackHome)
                if (AdConfig.interCurCountBackHome <= 0) {
                    AdConfig.interCurCountBackHome = AdConfig.interCountBackHome
                    return true
                }
            }
        }
        return false
    }
}
