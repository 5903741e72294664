package app.font

import android.content.Context
import android.graphics.Typeface
import com.pelvenia.color.paint.filto.ZApp
import java.io.File
import java.lang.ref.SoftReference

/**
 * Typefaces shared by the text views (fonts in assets) and by the overlay text of the filters
 * (fonts unzipped from assets/Font.zip into filesDir/font).
 */
class FontCache private constructor() {

    private val assetTypefaces = HashMap<String, Typeface>()

    /** Typeface of an asset font, created once; null when the asset cannot be read. */
    fun loadTypeface(context: Context, assetName: String): Typeface? {
        synchronized(assetTypefaces) {
            assetTypefaces[assetName]?.let { return it }
            val typeface = try {
                Typeface.createFromAsset(context.assets, assetName)
            } catch (e: Exception) {
                null
            }
            if (typeface != null) {
                assetTypefaces[assetName] = typeface
            }
            return typeface
        }
    }

    companion object {
        val instance: FontCache by lazy { FontCache() }

        /** Typefaces of the unzipped font files, by file name. */
        val spareTypefaceCache: MutableMap<String, SoftReference<Typeface>> = HashMap()

        /** Where OverlayFilter unzips Font.zip. */
        val fontDirectory: String
            get() = ZApp.instance.filesDir.absolutePath + File.separator + "font"
    }
}
