/*
 * A vertical LinearLayout that stacks an ImageView above an AvenirTextView, both created in code
 * and filled from resource ids read out of the XML attributes. The init block reads those ids,
 * sets the text, styles the label, applies the text color and image, then adds the image and the
 * label in that order. Each child is also handed an ImageTextViewLayoutUpdater that is posted, so
 * it runs on the main thread after construction finishes.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import unnamed.ImageTextViewLayoutUpdater

class ImageTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var viewCache: HashMap<Int, View?>? = null

    var mImageView: ImageView? = null
    var textView: AvenirTextView? = null

    private var imageResId = 0
    private var textResId = 0
    private var textColorResId = 0


    private fun setTextAlpha(alpha: Int) {
        if (alpha == 0) {
            textView?.alpha = 0.8f
        }
    }

    /**
     * A color of 0 means no textColor attribute was given, so the label falls back to opaque white
     * (-0x1 is 0xFFFFFFFF); any other value is treated as a color resource id.
     */
    private fun setTextColor(color: Int) {
        if (color == 0) {
            textView?.setTextColor(-0x1)
        } else {
            textView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
        }
    }

    /**
     * Looks up a view by id once and then serves it from a map. A null result is stored too, but
     * it counts as a miss, so it is searched for again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    init {
        orientation = VERTICAL
        if (mImageView == null) {
            mImageView = ImageView(context)
        }
        if (textView == null) {
            textView = AvenirTextView(context!!, null, 0)
        }
        // Resource ids given in XML for the image, the text and the text color
        if (attrs != null) {
            // Attributes are matched by their bare name whatever their namespace. A value that is
            // not a resource reference yields the default 0, which later code reads as not set.
            for (i in 0 until attrs.attributeCount) {
                val attrName = attrs.getAttributeName(i)
                when (attrName) {
                    "image" -> imageResId = attrs.getAttributeResourceValue(i, 0)
                    "text" -> textResId = attrs.getAttributeResourceValue(i, 0)
                    "textColor" -> textColorResId = attrs.getAttributeResourceValue(i, 0)
                }
            }
        }
        if (textResId != 0) {
            setText(textResId)
        }
        textView?.let {
            it.gravity = Gravity.CENTER
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            it.alpha = 0.6f
            // Top padding of 6dp uses the system display density, so at density 2.0 it becomes 12
            // pixels.
            it.setPadding(
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
                    .toInt(), 0, 0
            )
            // Posted rather than run directly, so it runs after this constructor has returned.
            it.post(ImageTextViewLayoutUpdater(0, this))
        }
        setTextColor(textColorResId)

        setImgResource(imageResId)
        mImageView?.let {
            it.post(ImageTextViewLayoutUpdater(1, this))
        }
        addView(mImageView)
        addView(textView)

    }


    fun setImgResource(resourceID: Int) {
        mImageView?.setImageResource(resourceID)
    }

    fun setText(text: Int) {
        textView?.setText(text)
    }
}
