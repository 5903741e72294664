package app.editor.loader

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import e.a.a.b.b
import e.a.a.b.n

class TintedDrawableProvider : n {
    override fun a(resId: Int): Drawable {
        val drawable = b.a(resId)
        // SRC_IN keeps the drawable's alpha but replaces all of its colors with #262626.
        drawable.colorFilter = PorterDuffColorFilter(Color.parseColor("#262626"), PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
