/*
 * Builds a full-screen popup around the photo-convert layout, with no background drawable and with
 * clipping turned off.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.pelvenia.color.paint.filto.view.ViewPhotoConvert
import com.video.editor.filto.R

class PhotoConvertPopup(context: Context): PopupWindow(context) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_photot_convert, null)
        val photoConvert = contentView.findViewById<ViewPhotoConvert>(R.id.view_photo_convert_p)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.anim_popupWindow
        setBackgroundDrawable(null)
        // With clipping off, the window may be placed partly or wholly beyond the screen bounds.
        isClippingEnabled = false
    }

}
