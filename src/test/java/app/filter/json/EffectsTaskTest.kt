/*
 * Writes variants of filter.json into a BeanEditContent's resource directory, runs EffectsTask
 * over each, and inspects the filter tree it returns. chain() blocks on the suspending run() and
 * returns null when nothing in the file yields a filter. parts() unwraps the outer CommonFilter to
 * reach its list. Fields with no accessor are read by reflection. Cases cover effect items,
 * background and foreground layers, cropped overlay blends, the star filter, named layer items,
 * and inputs that produce nothing.
 */
package app.filter.json

import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import app.analytics2.AndroidUtils
import app.gl.filter.DelusionFilter
import app.gl.filter.DualInputBlendFilter
import app.gl.filter.ImageSourceFilter
import app.gl.filter.OpacityTransformFilter
import app.gl.filter.StarConfigFilter
import app.gl.filter.ThresholdBlurFilter
import app.gl.filter.VhsGlitchFilter
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.ContrastFilter
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.ScreenBlendFilter
import app.gpu.overlay.TransformMatrixFilter
import app.gpu.overlay.VignetteEffect
import app.gpu.overlay.WhiteBalanceFilter
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A template's filter.json (a JSON array of items) becomes the chain of filters it names. */
@RunWith(RobolectricTestRunner::class)
class EffectsTaskTest {

    /**
     * Other files that the JSON items name (shader, image, star config) are written into resDir so
     * the task finds them beside filter.json.
     */
    private val content = BeanEditContent(defaultText = "template").apply { packageName = "pack" }
    private val resDir = File(AndroidUtils.getResourceDir(content)).apply { mkdirs() }

    /**
     * A null json leaves any earlier filter.json in place, which is why the empty-case test
     * deletes the file first. The default 1080x1920 output is portrait 9:16, matching the "9:16"
     * blocks in the JSON below.
     */
    private fun chain(json: String?, width: Int = 1080, height: Int = 1920): EffectFilter? {
        if (json != null) File(resDir, "filter.json").writeText(json)
        return runBlocking { EffectsTask(content, "image", width, height).run() }
    }

    /** The one sub-chain of the result, as parseEffects / parseLayers etc. built it. */
    private fun parts(json: String): List<EffectFilter> = (chain(json) as CommonFilter).filters

    /**
     * getDeclaredField looks only at the object's own class, not at its superclasses.
     */
    private fun field(target: Any, name: String): Any? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    @Test
    fun filterPackageOfTheContentServer() {
        // Temperature and tint arrive as strings; the filter holds them as floats. The white
        // balance filter sits one level deeper, inside its own CommonFilter.
        val effects = parts("""[{"effect":"GPUImageWhiteBalanceFilter","temperature":"4000","tint":"10"}]""")
        val filter = (effects.single() as CommonFilter).filters.single() as WhiteBalanceFilter
        assertEquals(4000f, field(filter, "temperature"))
        assertEquals(10f, field(filter, "tint"))
    }

    @Test
    fun effectItemsKeepTheirOrderAndParameters() {
        File(resDir, "glow.fsh").writeText("void main() {}")
        val effects = (parts("""[
            {"effect":"GPUImageBase3EffectFilter","fsh":"glow.fsh","Intensity":0.4,"Threshold":0,
             "setting":[{"BlurSize":{"default":"2.5"}},{"intensity":{"default":"0.7"}}]},
            {"effect":"GPUImageGlitch2Group"},
            {"effect":"GPUImageNoSuchFilter"}]""").single() as CommonFilter).filters
        // Three filters come from three items only because GPUImageGlitch2Group expands into a
        // ContrastFilter followed by a VhsGlitchFilter, while the unknown name contributes
        // nothing.
        assertEquals(3, effects.size)
        val blur = effects[0] as ThresholdBlurFilter
        // "setting" is applied last and wins over the top-level "Intensity"; a 0 Threshold is unset.
        assertEquals(0.7f, blur.intensity, 0f)
        assertEquals(2.5f, blur.blurSize, 0f)
        assertEquals(0f, blur.threshold, 0f)
        assertTrue(effects[1] is ContrastFilter)
        assertTrue(effects[2] is VhsGlitchFilter)
    }

    @Test
    fun layersBlendTheBackgroundAndForegroundChains() {
        val layers = parts("""[
            {"background":[{"name":"transform","params":[{"9:16":{"scaleRatio":2,"translateX":0.7}}]}]},
            {"foreground":[{"name":"dynamic","params":[{"effect":"GPUImageDelusionFilter"}]},{"name":"other","params":[]}]}]""")
        // The background chain becomes firstFilter and the foreground chain secondFilter; the
        // "other" item with empty params adds nothing.
        val blend = layers.single() as DualInputBlendFilter
        // The matrix is column-major with the x translation at index 12: (0.7 - 0.5) × scale 2 =
        // 0.4.
        val transform = (blend.firstFilter as CommonFilter).filters.single() as TransformMatrixFilter
        // Scale first, then the translation (0.7 - 0.5) in scaled units; a missing translateY keeps y.
        assertArrayEquals(floatArrayOf(2f, 0f, 0f, 0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f, 0.4f, 0f, 0f, 1f),
            transform.matrix, 1e-6f)
        val dynamic = (blend.secondFilter as CommonFilter).filters.single() as CommonFilter
        assertTrue(dynamic.filters.single() is DelusionFilter)
        // Only one side: no blend, and nothing else in the file names a filter.
        assertNull(chain("""[{"background":[{"name":"dynamic","params":[{"effect":"GPUImageDelusionFilter"}]}]}]"""))
    }

    @Test
    fun overlayIsBlendedFromACroppedImage() {
        // A blank 100x100 PNG; the test needs only its width and the crop it gets.
        ImageIO.write(BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB), "png", File(resDir, "light.png"))
        val effects = (parts("""[{"blendFilter":"GPUImageScreenBlendFilter","overlayPhoto":"light.png",
            "cropFilter":"GPUImageCropFilter","cropPosition":"right"},
            {"blendFilter":"GPUImageScreenBlendFilter","overlayPhoto":"light.png","cropFilter":"none"}]""")
            .single() as CommonFilter).filters
        // The item without a known crop filter is dropped.
        val blend = effects.single() as ScreenBlendFilter
        val source = blend.wrappedFilter as ImageSourceFilter
        assertEquals(100, source.sourceSize.width)
        // A square source in a 9:16 output shows its right 9/16.
        assertEquals(1 - 0.5625f, source.displayRect.left, 1e-6f)
        assertEquals(1f, source.displayRect.right, 1e-6f)
        assertEquals(1f, source.displayRect.bottom, 1e-6f)
    }

    @Test
    fun anOverlayUiListedAfterItsBlendIsBlendedOnce() {
        val effects = (parts("""[{"blendFilter":"GPUImageScreenBlendFilter","overlayUI":[]}]""").single() as CommonFilter).filters
        // Both overlay keys sit in one item, and the item still yields a single ScreenBlendFilter.
        assertEquals(listOf(ScreenBlendFilter::class.java), effects.map { it.javaClass })
    }

    @Test
    fun shiningItemBecomesTheStarFilter() {
        File(resDir, "stars.json").writeText("""{"shapeImg":"shape","colorImg":"color.png","starColor":"ff0000",
            "starWidth":10,"threshold":50,"processSizeWidth":0,"processSizeHeight":320}""")
        val stars = parts("""[{"shining":"stars.json","setting":[{"type":"starWidth","starWidth":{"default":"24"}}]}]""")
            .single() as StarConfigFilter
        // The "setting" default of 24 replaces the config file's starWidth of 10.
        assertEquals(24f, stars.starWidth, 0f)
        // The extensionless shapeImg gets ".png" appended, while colorImg is used as given; both
        // resolve against resDir.
        assertEquals(resDir.path + "/shape.png", stars.maskImagePath)
        assertEquals(resDir.path + "/color.png", stars.secondImagePath)
        assertEquals(640, stars.width)
        assertEquals(320, stars.height)
        assertTrue(stars.rotating)
        // The hex string "ff0000" becomes RGB floats (1, 0, 0), and the threshold of 50 ends up as
        // 0.5 in the particle system.
        assertArrayEquals(floatArrayOf(1f, 0f, 0f), stars.starColor, 0f)
        assertEquals(0.5f, stars.particleSystem.threshold, 0f)
    }

    @Test
    fun layerItemsByName() {
        val layers = parts("""[
            {"name":"crop","params":[{"9:16":{"displaySize":"{100,100}","displayOrigin":"{0,0}","canvasSize":"{200,200}","isJoint":true}}]},
            {"name":"vignette","params":["0.1,0.2,0.3","0.3","0.75"]},
            {"name":"vignette","params":["0.1,0.2,0.3"]}]""")
        // The second vignette item, which has only a colour param, yields no filter, so three
        // items give two layers.
        assertEquals(2, layers.size)
        val crop = layers[0] as OpacityTransformFilter
        // Display centre (50,50) on a 200x200 canvas: (-0.5, +0.5) in clip units, scale 0.5.
        assertArrayEquals(floatArrayOf(0.5f, 0f, 0f, 0f, 0f, 0.5f, 0f, 0f, 0f, 0f, 0f, 0f, -0.5f, 0.5f, 0f, 1f),
            crop.transformMatrix, 1e-6f)
        // The first param's comma-separated colour becomes the three floats of the vignette
        // colour.
        assertArrayEquals(floatArrayOf(0.1f, 0.2f, 0.3f), (layers[1] as VignetteEffect).color, 1e-6f)
    }

    @Test
    fun noFileOrNoFilterGivesNoChain() {
        File(resDir, "filter.json").delete()
        // With no filter.json on disk the task returns null.
        assertNull(chain(null))
        // An unknown effect and an "image" layer with no params both contribute nothing, and the
        // result is null rather than an empty chain.
        assertNull(chain("""[{"effect":"GPUImageNoSuchFilter"},{"name":"image","params":[]}]"""))
    }
}
