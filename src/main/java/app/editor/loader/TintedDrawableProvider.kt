/*
 * Supplies Giphy's default loading drawables, recoloured with one fixed colour, to any code that
 * asks for a loading drawable.
 */
package app.editor.loader

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import com.giphy.sdk.ui.DefaultLoadingProvider
import com.giphy.sdk.ui.GiphyLoadingProvider

class TintedDrawableProvider : GiphyLoadingProvider {
    override fun getLoadingDrawable(resId: Int): Drawable {
        val drawable = DefaultLoadingProvider.getLoadingDrawable(resId)
        // SRC_IN keeps the drawable's own alpha shape and replaces its colour; the colour string
        // is parsed again on every call.
        drawable.colorFilter = PorterDuffColorFilter(Color.parseColor("#262626"), PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
