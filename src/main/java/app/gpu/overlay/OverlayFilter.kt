/*
 * Draws a JSON-described layer of text and images onto a bitmap and blends it with a second
 * texture in a two-input GL shader pass, or hands most work to a wrapped EffectFilter when one is
 * set. setOverlay or loadImage must run before onInit, because onInit builds the image texture
 * from loadImage's inputs and sizes the output texture that setOverlay creates. renderOverlay lays
 * out each entry of the "overlayUI" array on a canvas, resolves anchors against entries laid out
 * earlier in the same call, and uploads the result to overlayOutput. At draw time bindSecondInput
 * binds one source to texture unit 3: the loaded image, else the wrapped filter's output, else
 * overlayOutput.
 */
package app.gpu.overlay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES30
import android.text.TextUtils

import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanEditContent

import app.font.FontCache
import app.analytics2.AndroidUtils
import app.analytics2.CloseUtils
import app.analytics2.OverlayLayout
import app.analytics2.TexCoordUtil
import app.analytics2.TimeUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.SoftReference
import java.nio.FloatBuffer
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlin.math.abs

import org.json.JSONObject

/**
 * While wrappedFilter is non-null, the enabled flag, content, scale, offset, readiness and label
 * come from it, and lifecycle calls are passed on to it as well; this filter's own GL pass in
 * onDraw still runs after the wrapped one.
 */
open class OverlayFilter : EffectFilter {
    /**
     * Set only by setOverlay; isReady tests whether it is initialized, and renderOverlay reads it
     * only after checking overlayOutput, which setOverlay creates at the same time.
     */
    private lateinit var overlayJson: JSONObject
    private lateinit var overlayItem :BeanEditContent
    /**
     * Location of the second texture-coordinate attribute; looked up in onInit, enabled in
     * bindSecondInput and disabled again in onDraw.
     */
    private var texCoord2Location: Int = 0
    /**
     * Location of the inputImageTexture2 sampler, which bindSecondInput points at texture unit 3.
     */
    private var imageTexture2Location: Int = 0

    /**
     * -1 means no resource id was given; onInit prefers a resource id over imageName when both are
     * set.
     */
    private var imageResId = -1
    private var imageName: String? = null

    /**
     * Built in onInit from imageResId or imageName, and left null when neither was given.
     */
    private var overlayTexture: GlTexture? = null
    var wrappedFilter: EffectFilter? = null
    private lateinit var texCoordBuffer: FloatBuffer

    /**
     * Receives the bitmap drawn by renderOverlay. Only setOverlay creates it, so while it is null
     * renderOverlay does nothing beyond forwarding.
     */
    private var overlayOutput: GlTexture? = null

    /**
     * With a wrapped filter both reads and writes go to it, so this filter's own flag is neither
     * read nor changed in that case.
     */
    override var isEnabled: Boolean
        get() = wrappedFilter?.isEnabled ?: super.isEnabled
        set(value) {
            val filter = wrappedFilter
            if (filter != null) {
                filter.isEnabled = value
                return
            }
            super.isEnabled = value
        }

    /**
     * Scale and offset fall back to the inherited values only when no filter is wrapped.
     */
    override val scaleY: Float
        get() = wrappedFilter?.scaleY?:super.scaleY

    override val scaleX: Float
        get() = wrappedFilter?.scaleX?:super.scaleX

    override val offsetY: Float
        get() = wrappedFilter?.offsetY?:super.offsetY

    override val offsetX: Float
        get() = wrappedFilter?.offsetX?:super.offsetX

    /**
     * Defers to the wrapped filter if there is one. Without an image texture, readiness means
     * setOverlay has run; with one, it means the texture id is no longer -1.
     */
    override fun isReady(): Boolean {
            val filter = wrappedFilter
            if (filter != null) {
                return filter.isReady()
            }
            if (overlayTexture == null) {
                return ::overlayJson.isInitialized
            } else {
                return overlayTexture!!.textureId != -1
            }
        }

    /**
     * Content is read from and stored in the wrapped filter when present, otherwise in the
     * inherited property.
     */
    override var content: BeanEditContent?
        get() {
            val filter = wrappedFilter
            if (filter != null) {
                return filter.content
            }
            return super.content
        }
        set(value) {
            val filter = wrappedFilter
            if (filter != null) {
                filter.content = value
                return
            }
            super.content = value
        }


    /**
     * The default vertex shader passes the position through and copies both coordinate sets into
     * varyings, so fsh can sample the main input with textureCoordinate and the second input with
     * textureCoordinate2.
     */
    constructor(fsh: String) : super(
        "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \n" +
            "varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \n" +
            "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
        fsh
    )
    constructor(vsh: String, fsh: String) : super(vsh, fsh)

    /**
     * Call before onInit. onInit sizes the output texture created here and keeps the coordinate
     * buffer built here instead of making its default one.
     */
    fun setOverlay(
        item : BeanEditContent,
        overlayJson: JSONObject){
        this.overlayJson = overlayJson
        overlayItem = item

        overlayOutput = GlTexture()
        texCoordBuffer = TexCoordUtil.createTexCoordBuffer(0, true, false)
    }

    /**
     * Only stores the source. The texture is built at the next onInit, so this must come before
     * init to take effect.
     */
    fun loadImage(path: String,res : Int) {
        this.imageName = path
        this.imageResId = res

        texCoordBuffer = TexCoordUtil.createTexCoordBuffer(0, true, false)
    }

    /**
     * Only forwards; this filter has no per-frame preparation of its own.
     */
    override fun prepareFrame() {
        wrappedFilter?.prepareFrame()
    }

    /**
     * Releases this filter's frame state before the wrapped filter's.
     */
    override fun releaseFrame() {
        super.releaseFrame()
        wrappedFilter?.releaseFrame()
    }


    /**
     * Frame state is released first, then the image texture, the wrapped filter and finally the
     * overlay output texture.
     */
    override fun onDestroy() {
        releaseFrame()
        overlayTexture?.release()
        wrappedFilter?.destroy()
        overlayOutput?.release()
    }

    /**
     * Lets the wrapped filter render first, then runs this filter's shader into the same
     * framebuffer; bindSecondInput may sample the wrapped filter's outputTexture as the second
     * input.
     */
    override fun onDraw(fbo:Int,textureId: Int,type :Int,vertexBuffer:FloatBuffer,textureCoord : FloatBuffer){
        wrappedFilter?.onDraw(fbo,textureId,type,vertexBuffer,textureCoord)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)
        GLES30.glViewport(0, 0, outputWidth, outputHeight)
        // Clears to opaque black, so pixels the pass does not cover never keep content from an
        // earlier frame.
        GLES30.glClearColor(0f, 0f, 0f, 1f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        super.onDraw(fbo,textureId,type,vertexBuffer,textureCoord)
        // Undoes the enable done in bindSecondInput, because attribute-array state stays set after
        // this draw returns.
        GLES30.glDisableVertexAttribArray(texCoord2Location)
        // Restores the default framebuffer for whatever draws next.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)

    }

    /**
     * Blink phase shared across calls; elements whose animation is 1 are drawn only while it is
     * true.
     */
    private var frameFlip = true

    /**
     * Elements are handled strictly in array order: each one is measured, positioned from its
     * anchors, stored under its tag, then drawn, so an anchor can only refer to a tag seen earlier
     * in the same call. A new bitmap the size of the output is built and uploaded on every call.
     */
    override fun renderOverlay(time: Long) {
        this.time = time

        wrappedFilter?.renderOverlay(time)
        if (overlayOutput == null) {
            return
        }
        val jsonArray = overlayJson.optJSONArray("overlayUI") ?: return

        // Toggle the blink state once more than a second has passed
        val second = TimeUtils.toSeconds(time)
        // Example: with lastSeconds at 3.0 and second at 4.2 the gap is 1.2, so the phase flips
        // and lastSeconds becomes 4.2; at 4.9 nothing changes.
        if (abs(second - lastSeconds) > 1f) {
            lastSeconds = second
            frameFlip = frameFlip.not()
        }

        val uiInfo = overlayItem

        val bUpdate = frameFlip

        // Integer division truncates; this value is what "F_" text entries format.
        val elementTag = time / 1000

        val uiWidth = outputWidth
        val uiHeight = outputHeight


        val bitmap: Bitmap

        // With an unknown output size, a blank 1x1 bitmap is uploaded so the texture still
        // receives an image.
        if (uiWidth <= 0 || uiHeight <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            // The scale is the mean of the width and height ratios. Example: 750x1334 gives 2.0
            // and 2.0, so scale is 2.0; 1080x1334 gives 2.88 and 2.0, so scale is 2.44.
            val widthScale = uiWidth.toFloat() / 375f
            val heightScale = uiHeight.toFloat() / 667f
            val scale = (widthScale + heightScale) / 2f

            bitmap = Bitmap.createBitmap(
                uiWidth,
                uiHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)

            val paint = Paint()

            // Maps each tag to the measured and positioned layout of an earlier element. A
            // repeated tag replaces the earlier entry, so later anchors see only the latest one.
            val tempMap = HashMap<Int, OverlayLayout>()


            for (i in 0 until jsonArray.length()) {
                val uiJson = jsonArray.optJSONObject(i)?:continue

                // Reset per element, so size, color, alpha and typeface never carry over from the
                // previous entry.
                paint.reset()
                paint.typeface = null

                val elementType = uiJson.optString("type")

                var elementContent = uiJson.optString("data")
                // An animation value of 1 makes the element blink with frameFlip; any other value
                // draws it every call.
                val animationType = uiJson.optInt("animation")

                val uiCache = OverlayLayout()


                var decodeBitmap: Bitmap? = null



                // Type codes: 0 is text, 1 is photo, and -1 is any other type, which is stored in
                // the tag map but never laid out or drawn.
                val type: Int = when {
                    elementType.equals("text", true) -> {
                        //带 obs 日期格式
                        if (elementContent.startsWith("@", true)) {
                            // Every "@" is removed and the rest is taken as a date pattern applied
                            // to the wall clock. Example: "@HH:mm" shows the current hour and
                            // minute.
                            val obsDate = elementContent.replace("@", "")
                            val dateFormat = SimpleDateFormat(obsDate, Locale.ENGLISH)

                            elementContent = dateFormat.format(System.currentTimeMillis())

                        }

                        // The "F_" prefix is removed and the pattern is applied in UTC to
                        // elementTag read as milliseconds, so it shows elapsed time without a zone
                        // shift. Example: 65000 formats as "01:05:00".
                        if (elementContent.startsWith("F_mm:ss:SS")) {
                            val obsDate =
                                elementContent.replace("F_", "")
                            val dateFormat =
                                SimpleDateFormat(obsDate, Locale.ENGLISH)
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

                            elementContent = dateFormat.format(elementTag)
                        }

                        var fontName = uiJson.optString("fontName")

                        // A missing fontSize counts as 1 before scaling, so with scale 2 such text
                        // is 2 pixels high.
                        val fontSize = uiJson.optDouble("fontSize",1.0).toFloat()*scale

                        val attribute = uiJson.optJSONObject("attr")

                        // Null means there is no "attr" object, so letter spacing is left alone;
                        // an "attr" without "Kern" gives 0.
                        val elementKern = if(attribute!= null){
                            attribute.optDouble("Kern",0.0).toFloat()
                        }else{
                            null
                        }

                        val fontColor = uiJson.optString("color")
                        // -1 is the "not given" marker that leaves the alpha taken from the color
                        // unchanged.
                        var fontAlpha = uiJson.optDouble("alpha",-1.0)

                        val context = ZApp.instance
                        if (context != null) {
                            val saveFontPath = StringBuilder().append(ZApp.instance.getFilesDir().getAbsolutePath()).append(File.separator).append("font").toString()
                            val saveFile = File(saveFontPath)
                            // Fonts are extracted only when the directory is missing, so an
                            // existing directory counts as already extracted.
                            if (!saveFile.exists()) {
                                saveFile.mkdirs()
                                var stream: InputStream? = null
                                var errorOccur = false
                                var outputStream: FileOutputStream? = null
                                var zipStream: ZipInputStream? = null
                                try {
                                    stream = context.getAssets().open("Font.zip")
                                    val mZipInputStream = ZipInputStream(stream)
                                    zipStream = mZipInputStream
                                    var zipEntry: ZipEntry? = null
                                    // Reads entries until getNextEntry returns null, skipping
                                    // directories and any entry whose name contains "MACOSX".
                                    while (mZipInputStream.getNextEntry().also {
                                            zipEntry = it
                                        } != null) {
                                        zipEntry!!.name.let {
                                            if (it.contains("MACOSX", ignoreCase = true) || zipEntry!!.isDirectory) {
                                                //macox文件夹不读取
                                            } else {
                                                var  saveName: String = zipEntry!!.name
                                                // Drops the first folder and everything from the
                                                // first dot. Example: "Fonts/Digital.ttf" is saved
                                                // as "Digital".
                                                if (saveName.contains("/")) {
                                                    saveName = saveName.substring(saveName.indexOf("/") + 1)
                                                }
                                                if (saveName.contains(".")) {
                                                    saveName = saveName.substring(0, saveName.indexOf("."))
                                                }
                                                val outputFile = File(saveFile.getAbsolutePath(), saveName)
                                                outputStream = FileOutputStream(outputFile)
                                                var length = 0
                                                val buffer = ByteArray(2048)
                                                while (mZipInputStream.read(buffer).also { length = it } != -1) {
                                                    outputStream!!.write(buffer, 0, length)
                                                }
                                                // Each file is closed right after it is written and
                                                // the reference is cleared, so the finally block
                                                // only closes a stream left open by an exception.
                                                CloseUtils.closeAll(outputStream)
                                                outputStream = null
                                            }
                                        }

                                    }
                                } catch (e: Exception) {
                                    // On failure the finally block deletes the whole directory, so
                                    // a later render sees it missing and tries the extraction
                                    // again.
                                    errorOccur = true
                                } finally {
                                    CloseUtils.closeAll(outputStream)
                                    CloseUtils.closeAll(zipStream)
                                    if (errorOccur) {
                                        //遇到异常，删除缓存目录
                                        saveFile.deleteRecursively()
                                    }
                                    CloseUtils.closeAll(stream)
                                }
                            }
                        }

                        // Two display names are mapped to the file names used for lookup; every
                        // other name is used as it is.
                        if (fontName.equals("Altia 7 Segment",true)) {
                            fontName = "MTC-7-Segment"
                        } else if (fontName.equals("LED Board-7",true)) {
                            fontName = "led_board-7"
                        }

                        val cacheKey: String = fontName

                        // Typefaces are cached by font name through soft references, so the cache
                        // may drop one under memory pressure, and it is then reloaded from disk.
                        var typeface: Typeface? = FontCache.spareTypefaceCache[cacheKey]?.get()
                        if (typeface == null) {
                            val cacheDirectory: String = FontCache.fontDirectory
                            val fontFile = File(StringBuilder().append(cacheDirectory).append(File.separator).append(fontName).toString())
                            // With no font file, the typeface stays null and the paint keeps the
                            // default it got from reset.
                            if (!fontFile.exists()) {
                                typeface = null
                            } else {
                                val newTypeface = Typeface.createFromFile(fontFile)
                                FontCache.spareTypefaceCache[cacheKey] = SoftReference<Typeface>(newTypeface)
                                typeface = newTypeface
                            }
                        }


                        paint.style = Paint.Style.FILL

                        //调整字体大小
                        paint.textSize = fontSize

                        if(elementKern != null){
                            // letterSpacing is measured in ems, so the scaled kern is divided by
                            // the already-scaled font size. Example: kern 2, scale 2 and fontSize
                            // 20 give 0.2.
                            paint.letterSpacing =  elementKern*scale/fontSize
                        }

                        // The color must be hex digits without "#"; Color.parseColor throws on an
                        // empty or malformed value, which ends the whole render call.
                        paint.color = Color.parseColor("#${fontColor}")

                        if(fontAlpha != -1.0){
                            // Set after the color because assigning paint.color also replaces the
                            // alpha. Example: alpha 0.5 gives 127.
                            paint.alpha = (255*fontAlpha).toInt()
                        }

                        if (typeface != null) {
                            paint.typeface = typeface
                        }


                        val uiSize = paint.measureText(elementContent)

                        uiCache.uiWidth = uiSize
                        val uiMetrics = paint.fontMetrics

                        uiCache.fontMetrics = uiMetrics

                        // Ascent is negative, so this is the full height from the top of the
                        // glyphs to the bottom of the descenders.
                        uiCache.uiHeight =  uiMetrics.descent - uiMetrics.ascent


                        0
                    }
                    elementType.equals("photo", true) -> {
                        // Photos are read from the resource directory of the current edit item,
                        // using "data" as the file name.
                        val path = "${AndroidUtils.getResourceDir(uiInfo)}${File.separator}${elementContent}"


                        decodeBitmap = BitmapFactory.decodeFile(path)

                        // A file that cannot be decoded leaves the element with no size and
                        // nothing to draw.
                        if (decodeBitmap != null) {
                            uiCache.uiWidth = decodeBitmap.width.toFloat()
                            uiCache.uiHeight = decodeBitmap.height.toFloat()
                        }


                        1
                    }
                    else -> {
                        -1
                    }
                }

                // A missing tag reads as 0, so untagged elements share one slot in the map.
                val tag = uiJson.optInt("tag")


                var layoutInfo: JSONObject? = null
                var alignInfo = "horizontal"

                // Landscape uses "layout"; otherwise "rotate" is preferred and drawn vertically
                if (uiWidth > uiHeight) {
                    layoutInfo = uiJson.optJSONObject("layout")
                } else {
                    layoutInfo = uiJson.optJSONObject("rotate")
                    if (layoutInfo == null) {
                        layoutInfo = uiJson.optJSONObject("layout")
                    } else {
                        alignInfo = "vertical"
                    }
                }

                // Without a layout object no anchor is applied and the element keeps whatever
                // position OverlayLayout starts with.
                if (layoutInfo != null) {
                    if (type == 1) {
                        if (decodeBitmap != null) {
                            // The layout size is scaled like fonts; if either side comes out as 0,
                            // the decoded size is kept.
                            val scaleWidth = layoutInfo.optInt("width").toFloat()*scale

                            val scaleHeight = layoutInfo.optInt("height").toFloat()*scale

                            if(scaleWidth != 0f && scaleHeight != 0f){
                                val newBitmap =
                                    Bitmap.createScaledBitmap(
                                        decodeBitmap,
                                        scaleWidth.toInt(),
                                        scaleHeight.toInt(),
                                        false)


                                // createScaledBitmap may return its input unchanged, so the
                                // original is recycled only when a new bitmap was produced.
                                if (newBitmap != decodeBitmap) {
                                    if (!decodeBitmap.isRecycled) {
                                        decodeBitmap.recycle()
                                    }
                                }

                                decodeBitmap = newBitmap
                            }
                        }


                        // Size is taken again so that anchors use the scaled dimensions.
                        if (decodeBitmap != null) {
                            uiCache.uiWidth = decodeBitmap.width.toFloat()
                            uiCache.uiHeight = decodeBitmap.height.toFloat()
                        }
                    }


                    // Anchors are applied in a fixed order (ver, hor, trailing, centerY, leading,
                    // bottom, centerX, top), and a later one overwrites x or y set by an earlier
                    // one. For text y is the baseline; for a photo y is the top edge.
                    if (type == 0 || type == 1) {
                        val verLayout = layoutInfo.optJSONObject("ver")

                        val horLayout = layoutInfo.optJSONObject("hor")


                        val trLayout =
                            layoutInfo.optJSONObject("trailing")

                        val centralY =
                            layoutInfo.optJSONObject("centerY")

                        val leadingLayout =
                            layoutInfo.optJSONObject("leading")

                        val bottomLayout =
                            layoutInfo.optJSONObject("bottom")

                        val centralXLayout =
                            layoutInfo.optJSONObject("centerX")

                        val topLayout =
                            layoutInfo.optJSONObject("top")


                        //垂直居中
                        if (verLayout != null) {
                            if (type == 0) {
                                // Puts the text baseline at mid-height plus the descent, so the
                                // descenders sit just below the centre line.
                                uiCache.y = uiHeight/2f + abs(uiCache.fontMetrics.descent)
                            } else if (type == 1) {
                                uiCache.y = uiHeight /2f - uiCache.uiHeight/2f
                            }
                        }

                        if (horLayout != null) {
                            // Centers the element horizontally across the whole output.
                            uiCache.x =  uiWidth/2f - uiCache.uiWidth/2f
                        }


                        //与关联视图尾部相同
                        if (trLayout != null) {
                            // equalTo -1 means "anchor to the output edge" rather than to another
                            // element.
                            val linkTag =
                                trLayout.optInt("equalTo",-1)

                            val offset = trLayout
                                .optDouble("offset",0.0)
                                .toFloat()*scale

                            if (linkTag != -1) {
                                val linkType =
                                    trLayout.optString("type")

                                if (tempMap.containsKey(linkTag)) {
                                    val linkCache = tempMap[linkTag]
                                    if (linkCache != null) {
                                        if (linkType.equals("leading", true)) {
                                            // Places the element left of the linked element's left
                                            // edge, separated by offset; the "trailing" case lines
                                            // up both right edges and ignores offset.
                                            uiCache.x =
                                                linkCache.x - uiCache.uiWidth - offset
                                        } else if (linkType.equals("trailing", true)) {
                                            uiCache.x =
                                                linkCache.x + linkCache.uiWidth - uiCache.uiWidth
                                        }
                                    }
                                }
                            } else {
                                // Example: output width 750, offset 10 at scale 2 and element
                                // width 100 give x = 750 - 20 - 100 = 630.
                                uiCache.x =
                                    uiWidth - offset - uiCache.uiWidth
                            }

                        }


                        //与关联视图Y轴重叠
                        if (centralY != null) {
                            // With no equalTo this links to tag 0, and nothing changes unless that
                            // tag was laid out earlier.
                            val linkTag =
                                centralY.optInt("equalTo")

                            val linkType =
                                centralY.optString("type")


                            if (tempMap.containsKey(linkTag)) {
                                val linkCache = tempMap[linkTag]

                                if (linkCache != null) {
                                    if (linkType.equals("centerY", true)) {
                                        if (type == 0) {
                                            if (linkCache.contentType == 0) {
                                                // The linked text's top is y + ascent; adding half
                                                // its height gives its centre, and subtracting half
                                                // this height and this ascent turns the centre into
                                                // this text's baseline.
                                                uiCache.y =
                                                    linkCache.y + linkCache.fontMetrics.ascent + linkCache.uiHeight/2f - uiCache.uiHeight /2f - uiCache.fontMetrics.ascent
                                            } else if (linkCache.contentType == 1) {
                                                uiCache.y =
                                                    linkCache.y + linkCache.uiHeight /2f - uiCache.uiHeight /2f - uiCache.fontMetrics.ascent
                                            }
                                        } else if (type == 1) {
                                            if (linkCache.contentType == 0) {
                                                uiCache.y =
                                                    linkCache.y + linkCache.fontMetrics.ascent + linkCache.uiHeight/2f - uiCache.uiHeight /2f
                                            } else if (linkCache.contentType == 1) {
                                                uiCache.y =
                                                    linkCache.y - (uiCache.uiHeight - linkCache.uiHeight) /2f
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //与关联视图头部相同
                        if (leadingLayout != null) {
                            // equalTo -1 anchors to the left edge of the output at distance
                            // offset.
                            val linkTag =
                                leadingLayout.optInt("equalTo",-1)

                            val offset = leadingLayout
                                .optDouble("offset",0.0)
                                .toFloat()*scale

                            if (linkTag != -1) {
                                val linkType =
                                    leadingLayout.optString("type")


                                if (tempMap.containsKey(linkTag)) {
                                    val linkCache = tempMap[linkTag]

                                    if (linkCache != null) {
                                        if (linkType.equals("trailing", true)) {
                                            // "trailing" starts the element after the linked
                                            // element's right edge plus offset; "leading" lines up
                                            // the left edges and ignores offset.
                                            uiCache.x =
                                                linkCache.x + linkCache.uiWidth + offset
                                        } else if (linkType.equals("leading", true)) {
                                            uiCache.x = linkCache.x
                                        }
                                    }
                                }
                            } else {
                                uiCache.x = offset
                            }

                        }

                        //与关联底部相
                        if (bottomLayout != null) {
                            // Only a "top" link type is handled; for a photo placed above another
                            // photo no case matches and y is unchanged.
                            val linkTag =
                                bottomLayout.optInt("equalTo",-1)

                            val offset = bottomLayout
                                .optDouble("offset",0.0)
                                .toFloat()*scale

                            if (linkTag != -1) {
                                if (tempMap.containsKey(linkTag)) {
                                    val linkType =
                                        bottomLayout.optString("type")

                                    val linkCache = tempMap[linkTag]

                                    if (linkCache != null) {
                                        if (linkType.equals("top", true)) {
                                            if (type == 0) {
                                                if(linkCache.contentType == 0){
                                                    uiCache.y =
                                                        linkCache.y - abs(linkCache.fontMetrics.ascent) - abs(uiCache.fontMetrics.descent) - offset
                                                }else if(linkCache.contentType == 1){
                                                    uiCache.y =
                                                        linkCache.y  - abs(uiCache.fontMetrics.descent) - offset
                                                }
                                            } else if (type == 1) {
                                                if(linkCache.contentType == 0){
                                                    // Puts the photo's top edge so that its bottom sits
                                                    // offset above the top of the linked text.
                                                    uiCache.y =
                                                        linkCache.y + linkCache.fontMetrics.ascent - uiCache.uiHeight - offset
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Anchors to the bottom of the output: text lifts its descenders
                                // off the edge by offset, and a photo puts its bottom edge there.
                                if (type == 0) {
                                    uiCache.y =
                                        uiHeight - offset - uiCache.fontMetrics.descent
                                } else if (type == 1) {
                                    uiCache.y =
                                        uiHeight - offset - uiCache.uiHeight
                                }
                            }
                        }

                        //与关联中心x相同
                        if (centralXLayout != null) {
                            // With no equalTo this links to tag 0; when the link exists the
                            // element is centred across the whole output, not on the linked
                            // element.
                            val linkTag =
                                centralXLayout.optInt("equalTo")

                            val linkType =
                                centralXLayout.optString("type")

                            if (tempMap.containsKey(linkTag)) {
                                val linkCache = tempMap[linkTag]

                                if (linkCache != null) {
                                    if (linkType.equals("centerX", true)) {
                                        uiCache.x =
                                            uiWidth/2f - uiCache.uiWidth/2f
                                    }
                                }
                            }
                        }


                        //与关联顶部相同
                        if (topLayout != null) {
                            // equalTo -1 anchors to the top of the output; any other value links
                            // to that tag's layout.
                            val linkTag =
                                topLayout.optInt("equalTo",-1)


                            // A missing "offset" reads as 0, as for the other anchors.
                            val offset = topLayout
                                .optDouble("offset",0.0)
                                .toFloat()*scale

                            if (linkTag != -1) {
                                val linkType =
                                    topLayout.optString("type")

                                if (tempMap.containsKey(linkTag)) {
                                    val linkCache = tempMap[linkTag]

                                    if (linkCache != null) {
                                        if (linkType.equals("bottom", true)) {
                                            if(linkCache.contentType == 0){
                                                // Linked text: its baseline plus descent is its
                                                // bottom, and subtracting this element's ascent
                                                // places this baseline offset below it. A linked
                                                // photo uses y plus its height as the bottom
                                                // instead.
                                                uiCache.y = linkCache.y + linkCache.fontMetrics.descent - uiCache.fontMetrics.ascent + offset
                                            }else{
                                                uiCache.y = linkCache.y + linkCache.uiHeight  - uiCache.fontMetrics.ascent + offset
                                            }
                                        } else if (linkType.equals("top", true)) {
                                            // Copies y as it is, so text and photo mixed this way
                                            // line a baseline up with a top edge.
                                            uiCache.y = linkCache.y
                                        }
                                    }
                                }
                            } else {
                                if (type == 0) {
                                    // Text: the glyph tops land at offset; photo: the top edge is
                                    // at offset.
                                    uiCache.y = offset - uiCache.fontMetrics.ascent
                                } else if (type == 1) {
                                    uiCache.y = offset
                                }
                            }
                        }


                    }
                }

                // Stored only after layout is done, so later entries see the final position, and
                // an entry that links to its own tag sees an earlier entry's layout.
                uiCache.contentType = type
                tempMap[tag] = uiCache

                if (type == 0) {

                    // Blinking elements are skipped while the phase is false; every other element
                    // is drawn on each call.
                    if (animationType != 1 || bUpdate) {
                        if (alignInfo.equals("vertical", true)) {

                            // Vertical text is first drawn into its own bitmap sized to the
                            // measured text.
                            val textBitmap = Bitmap.createBitmap(
                                uiCache.uiWidth.toInt(),
                                uiCache.uiHeight.toInt(),
                                Bitmap.Config.ARGB_8888
                            )
                            val textCanvas = Canvas(textBitmap)
                            // Using -ascent as the baseline puts the top of the glyphs at the
                            // bitmap's top edge.
                            textCanvas.drawText(elementContent, 0f, -uiCache.fontMetrics.ascent, paint)
                            val matrix = Matrix()

                            // Converts the baseline position into the top-left corner where the
                            // text bitmap is placed.
                            val uiY = uiCache.y + uiCache.fontMetrics.ascent
                            val uiX = uiCache.x

                            matrix.postTranslate(
                                uiX,
                                uiY
                            )
                            // Rotates by 90 degrees about the bitmap's centre after the
                            // translation, so the text turns in place around the middle of its
                            // laid-out box.
                            matrix.postRotate(
                                90f, textBitmap.width / 2f + uiX
                                , textBitmap.height / 2f + uiY
                            )

                            canvas.drawBitmap(textBitmap, matrix, null)

                            // The temporary text bitmap is recycled right after it is drawn onto
                            // the canvas.
                            textBitmap.recycle()
                        } else {
                            canvas.drawText(
                                elementContent,
                                uiCache.x,
                                uiCache.y,
                                paint
                            )
                        }
                    }

                } else if (type == 1) {
                    if (animationType != 1 || bUpdate) {

                        if (decodeBitmap != null) {
                            canvas.drawBitmap(decodeBitmap, uiCache.x, uiCache.y, paint)

                            // Each decoded or scaled photo is used for a single draw and then
                            // recycled.
                            if (!decodeBitmap.isRecycled) {
                                decodeBitmap.recycle()
                            }
                        }
                    } else {
                        // A blinking photo that is hidden this frame is still recycled, since it
                        // is decoded again on every call.
                        if (decodeBitmap != null) {
                            if (!decodeBitmap.isRecycled) {
                                decodeBitmap.recycle()
                            }
                        }
                    }
                }

            }


        }

        // Uploads the finished bitmap to overlayOutput, which bindSecondInput binds when there is
        // neither an image texture nor a wrapped filter.
        overlayOutput?.updateImage(bitmap, true)
    }


    /**
     * The attribute and uniform lookups must follow super.onInit, since they are made against
     * programId.
     */
    override fun onInit() {
        super.onInit()

        // The default buffer is built only when neither setOverlay nor loadImage ran first.
        if(!::texCoordBuffer.isInitialized){
            texCoordBuffer = TexCoordUtil.createTexCoordBuffer(0, false, false)
        }
        texCoord2Location = GLES30.glGetAttribLocation(programId, "inputTextureCoordinate2")
        imageTexture2Location = GLES30.glGetUniformLocation(programId, "inputImageTexture2")

        wrappedFilter?.init()

        // Any earlier image texture is released before a new one is made, so calling onInit again
        // replaces it instead of adding another.
        overlayTexture?.release()
        if (imageResId != -1) {
            // A resource id takes precedence; imageName is used only when no id was given.
            overlayTexture = GlTexture(BitmapFactory.decodeResource(ZApp.instance.resources,imageResId))
        } else if (!TextUtils.isEmpty(imageName)) {
            overlayTexture = GlTexture(imageName!!)
        }

        overlayTexture?.init()

        // The overlay output is matched to the current output size, which is also the size of the
        // bitmap that renderOverlay draws.
        overlayOutput?.setSize(outputWidth, outputHeight)
    }

    /**
     * Binds exactly one second input, in priority order: image texture, then the wrapped filter's
     * output, then overlayOutput. With none of them, unit 3 keeps whatever texture it had before.
     */
    override fun bindSecondInput() {


        GLES30.glActiveTexture(GLES30.GL_TEXTURE3)
        if (overlayTexture != null) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, overlayTexture!!.textureId)
        } else if (wrappedFilter != null) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, wrappedFilter!!.outputTexture())
        } else if (overlayOutput != null) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, overlayOutput!!.textureId)
        }


        // Tells the sampler to read from unit 3, the unit made active above.
        GLES30.glUniform1i(imageTexture2Location, 3)

        // The pointer call reads from the buffer's current position, so it is rewound to 0 to
        // start at the first coordinate.
        texCoordBuffer.position(0)
        GLES30.glEnableVertexAttribArray(texCoord2Location)
        GLES30.glVertexAttribPointer(texCoord2Location, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer)

    }

    /**
     * Forwarded only; without a wrapped filter, scale and offset calls have no effect here.
     */
    override fun setScaleFactor(x: Float, y: Float) {
        wrappedFilter?.setScaleFactor(x, y)
    }

    override fun setOffset(x: Float, y: Float) {
        wrappedFilter?.setOffset(x, y)
    }

    /**
     * The label of the wrapped filter is used when present, otherwise the inherited one.
     */
    override fun getLabel(): String? {
        val filter = wrappedFilter
        if (filter != null) {
            return filter.getLabel()
        }
        return super.getLabel()
    }

    /**
     * Both this filter and the wrapped one get the new size; onInit uses outputWidth and
     * outputHeight to size overlayOutput.
     */
    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        wrappedFilter?.onOutputSizeChanged(width, height)
    }
}
