/*
 * Initializer for lazy delegates that builds an anti-aliased TextPaint with a 9 dp text size,
 * converted through the system display metrics.
 */
package com.pelvenia.color.paint.filto.view

import android.content.res.Resources
import android.graphics.Paint
import android.text.TextPaint
import android.util.TypedValue

object SettingTextPaintFactory : () -> TextPaint {
    override fun invoke(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9F, Resources.getSystem().displayMetrics)
        }
    }

}
