package unnamed

import app.analytics2.AndroidUtils

/**
 * Sizes of the home banner's indicator dots in pixels: 6 x 4 dp (the selected one 1.6 times as
 * wide), 6 dp apart.
 */
object IndicatorDimens {
    val width: () -> Int = { AndroidUtils.dpToPx(6f).toInt() }
    val height: () -> Int = { AndroidUtils.dpToPx(4f).toInt() }
    val margin: () -> Int = { AndroidUtils.dpToPx(6f).toInt() }
}
