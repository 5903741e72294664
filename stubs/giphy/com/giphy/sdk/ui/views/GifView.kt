// Stand-in for the Giphy SDK's GifView (see com.giphy.sdk.core.GiphyStandIn): shows the first frame of the
// held GIF of its media.
package com.giphy.sdk.ui.views

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.giphy.sdk.core.GiphyStandIn
import com.giphy.sdk.core.models.Media

class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var media: Media? = null
        set(value) {
            field = value
            val bytes = value?.let { GiphyStandIn.gif(it.id) } ?: return
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { setImageBitmap(it) }
        }
}
