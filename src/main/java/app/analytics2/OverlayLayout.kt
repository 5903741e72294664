/*
 * Holds mutable placement data for an overlay item: a content type that defaults to -1, its
 * position, its size and font metrics. toString prints all of these except the font metrics.
 */
package app.analytics2

import android.graphics.Paint

class OverlayLayout {
    @JvmField
    var contentType = -1
    @JvmField
    var x = 0f
    @JvmField
    var y = 0f
    @JvmField
    var uiWidth = 0f
    @JvmField
    var uiHeight = 0f

    // 对齐文本
    @JvmField
    var fontMetrics = Paint.FontMetrics()


    override fun toString(): String {
        return  "OverLayUILayout(contentType=" + contentType +
                ", x=" + x +
                ", y=" + y +
                ", uiWidth=" + uiWidth +
                ", uiHeight=" + uiHeight +
                ")"
    }
}
