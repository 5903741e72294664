package com.pelvenia.color.paint.filto.billing.client

object BillingConstants {
    // The subscription products the store is asked about.
    val QUERY_SKUS = listOf(
        "com.video.editor.filto.weeknofree", "com.video.editor.filto.year2020", "com.video.editor.filto.3dayfreeweekly",
        "com.video.editor.filto.weeklyads", "com.video.editor.filto.yearlyads"
    )
}
