/*
 * Fetches ad-count settings from the remote config endpoint and copies them into AdConfig.
 */
package app.sync

import app.analytics2.AndroidUtils
import app.prefs.store.AdConfig
import com.pelvenia.color.paint.filto.bean.BeanAdCount

object AdCountSyncTask {
    suspend fun run(): Unit? {
        // Any exception, including a failed response, becomes null; otherwise the result is Unit
        // only when feedPosition is set, and null when the records or feedPosition are missing.
        return runCatching {
            val s = ApiHolder.api.getConfig(ApiHolder.configUrl)
            if (!s.isSuccessful) throw RuntimeException("netWork error")
            AndroidUtils.logTagged(msg = "response = $s")
            val beanAdCount: BeanAdCount? = s.body()?.records
            AndroidUtils.logTagged(msg = "beanAdCount = $beanAdCount")
            if (beanAdCount != null) {
                // Each current counter is reseeded only when the server count differs from the
                // stored one, so this check must run before the stored counts are overwritten
                // below.
                if (AdConfig.interCountEditFinish != beanAdCount.editFinishCount) {
                    AdConfig.interCurCountEditFinish = beanAdCount.editFinishCount
                }
                if (AdConfig.interCountBackHome != beanAdCount.backHomeCount) {
                    AdConfig.interCurCountBackHome = beanAdCount.backHomeCount
                }
                AdConfig.isShowBackHomeAd = beanAdCount.isShowEdit
                AdConfig.showGiphy = beanAdCount.isShowBack
                AdConfig.interCountEditFinish = beanAdCount.editFinishCount
                AdConfig.interCountBackHome = beanAdCount.backHomeCount
                beanAdCount.feedPosition?.let { AdConfig.feedPosition = it }
            } else null
        }.getOrNull()
    }
}
