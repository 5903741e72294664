/*
 * Initializer for lazy delegates that returns a new empty Path on each call.
 */
package com.pelvenia.color.paint.filto.view

import android.graphics.Path

object PathFactory : () -> Path {
    override fun invoke(): Path {
        return Path()
    }

}
