package com.pelvenia.color.paint.filto.activity

/**
 * The guide screen. BaseActivity and PopPro only test for it (`is ActivityGuide`): there the
 * paywall is built without the trial flag and its dismiss is posted after the scroll stops.
 */
class ActivityGuide : BaseActivity(0)
