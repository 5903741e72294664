package com.pelvenia.color.paint.filto.vip

import app.prefs.store.BaseConfig

object PriceConfig {
    /**
     * 0 for the organic price group; 1 once attribution named a non-organic source
     * (app.tracking.AttributionListener stores that in BaseConfig.saveSucCount, which PopPro reads
     * for the same choice of price wording).
     */
    fun getPriceGroup(): Int = BaseConfig.saveSucCount
}
