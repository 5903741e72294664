package app.gl.filter

import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import app.analytics2.AndroidUtils
import app.filter.json.EffectConfigParser
import app.filter.json.EffectsTask
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.NormalBlendFilter
import app.gpu.overlay.TransformMatrixFilter
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The crop, transform, fit and gesture matrices the filters compute on the JVM. */
@RunWith(RobolectricTestRunner::class)
class TransformMatricesTest {

    private val content = BeanEditContent(defaultText = "matrices").apply { packageName = "pack" }
    private val resDir = File(AndroidUtils.getResourceDir(content)).apply { mkdirs() }

    private fun matrix(sx: Float, sy: Float, tx: Float, ty: Float) =
        floatArrayOf(sx, 0f, 0f, 0f, 0f, sy, 0f, 0f, 0f, 0f, 1f, 0f, tx, ty, 0f, 1f)

    @Test
    fun fitScalesTheImageByRatioOrByTheOutputSide() {
        val path = File(resDir, "wide.png").also {
            ImageIO.write(BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB), "png", it)
        }.path
        // Portrait output with a ratio: the width is 1/ratio of the output, the height follows the image.
        File(resDir, "filter.json").writeText("""[{"blendFilter":"GPUImageNormalBlendFilter","overlayPicture_v2.7":{"9:16":
            {"photo":"wide.png","crop":{"mode":"VOTextureFillTransformFilter","cropRatio":0.5,"translateX":0.6,"translateY":0.4}}}}]""")
        val blend = (runBlocking { EffectsTask(content, "image", 1080, 1920).run() } as CommonFilter).filters.single()
        val byRatio = ((blend as CommonFilter).filters.single() as NormalBlendFilter).wrappedFilter as AspectFitFilter
        byRatio.onOutputSizeChanged(1080, 1920)
        assertArrayEquals(matrix(2f, 0.5625f, 0.1f, -0.1f), byRatio.transformMatrix, 1e-5f)
        // The fit is computed once: a second size change keeps it.
        byRatio.onOutputSizeChanged(1920, 1080)
        assertArrayEquals(matrix(2f, 0.5625f, 0.1f, -0.1f), byRatio.transformMatrix, 1e-5f)
        // Landscape output without a ratio: the image fills the height.
        val bySide = AspectFitFilter(1, path, 0f, 0.5f, 0.5f)
        bySide.onOutputSizeChanged(1920, 1080)
        assertArrayEquals(matrix(1.125f, 1f, 0f, 0f), bySide.transformMatrix, 1e-5f)
    }

    @Test
    fun gestureMovesContentWithTheFingerAfterAScale() {
        val gesture = MatrixTransformFilter()
        gesture.onOutputSizeChanged(1080, 1920)
        assertEquals(0.5625f, gesture.orthographicMatrix[5], 1e-6f)
        gesture.scaleBy(2f, 2f)
        gesture.translateBy(540f, 0f)
        assertEquals(2f, gesture.scale, 0f)
        assertEquals(0.5f, gesture.translateX, 1e-6f)
        // Half the width of finger travel moves the content by half the width (1.0 in clip units).
        assertEquals(1f, gesture.transMatrix[12], 1e-6f)
    }

    @Test
    fun cropOfANonJointCanvasFitsTheCanvasToTheOutput() {
        File(resDir, "filter.json").writeText("""[{"name":"crop","params":[{
            "9:16":{"displaySize":"{100,100}","displayOrigin":"{50,50}","canvasSize":"{200,400}"}}]}]""")
        val portrait = runBlocking { EffectsTask(content, "image", 1080, 1920).run() } as CommonFilter
        // The 200x400 canvas fitted to 9:16 is 200x355.6, and the origin moves up by the half lost.
        assertArrayEquals(matrix(0.5f, 0.5f, 0f, 0.5625f).also { it[10] = 0f },
            (portrait.filters.single() as OpacityTransformFilter).transformMatrix, 1e-5f)
        // Landscape output reads the "1:1" block, missing here.
        assertNull(runBlocking { EffectsTask(content, "image", 1920, 1080).run() })
    }

    @Test
    fun transformBlockFollowsTheOutputShapeUnlessForced() {
        fun transform(forced: Int): TransformMatrixFilter? = runBlocking {
            EffectConfigParser.parseTransforms(content, "image", JSONArray("""[{"name":"transform","params":[{
                "fource9:16":$forced,"1:1":{"scaleRatio":0.5},"9:16":{"translateY":1}}]}]"""), 1920, 1080)
        }?.filters?.single() as TransformMatrixFilter?
        assertArrayEquals(matrix(0.5f, 0.5f, 0f, 0f), transform(0)!!.matrix, 1e-6f)
        assertArrayEquals(matrix(1f, 1f, 0f, 0.5f), transform(1)!!.matrix, 1e-6f)
    }
}
