/*
 * Initializer for lazy delegates that returns a new RectF with all edges zero on each call.
 */
package com.pelvenia.color.paint.filto.view

import android.graphics.RectF

object RectFFactory : () -> RectF {
    override fun invoke(): RectF {
        return RectF()
    }

}
