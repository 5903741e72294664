package com.pelvenia.color.paint.filto.vip

import app.prefs.store.BaseConfig

object VipState {
    // "week", "year" or "splash": the plan of the purchase found; null until one is found.
    private var purchaseType: String? = null

    /** Records the plan of a purchase the store reported and marks the user a subscriber. */
    fun setPurchaseType(type: String) {
        purchaseType = type
        BaseConfig.subStatus2 = 1
    }
}
