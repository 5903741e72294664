/*
 * An auto-fitting text view that draws with the Avenir.ttc typeface from the shared font cache,
 * keeping the default typeface when the cache returns null.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.util.AttributeSet
import app.font.FontCache
import me.grantland.widget.AutofitTextView

class AvTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AutofitTextView(context, attrs, defStyleAttr) {

    init {
        FontCache.instance.loadTypeface(context, "Avenir.ttc")?.also {
            paint.typeface = it
        }
    }
}
