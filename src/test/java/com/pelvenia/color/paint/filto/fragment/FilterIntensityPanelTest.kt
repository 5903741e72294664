package com.pelvenia.color.paint.filto.fragment

import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.editor.listener.MediaEditorHost
import app.gl.filter.IntensityFilter
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.EffectFilter
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.view.ViewFilterSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.LinkedList

/** The filter intensity panel (FragFilterSetting) over the editor's layer map: slider, cancel, confirm, reset. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterIntensityPanelTest {

    /** The editor as the panel sees it: a MediaEditorHost that hands out the applied filter's layers. */
    class PanelHost : AppCompatActivity(), MediaEditorHost {
        val layers = HashMap<Int, EffectFilter>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun getLayerMap() = layers
        override fun insertMedia(mediaSource: MediaSource, path: String) {}
        override fun getSourceName(): String? = null
        override fun getSourcePath(): String? = "Film"
        override fun release() {}
        override fun setRecommendItem(item: BeanHomeRecommendItemV2?) {}
        override fun getDuration() = 0L
        override fun isPlaying() = true
        override fun getPosition() = 0L
        override fun getStartTime() = 0L
        override fun isReady() = true
        override fun attachFragment(fragment: Fragment, isAdd: Boolean) {}
        override fun getMediaSourcesByType(type: String): LinkedList<MediaSource>? = null
        override fun applyContent(content: BeanEditContent) {}
        override fun removeContent(content: BeanEditContent) {}
        override fun getCachePath(): String? = null
        override fun getThumbnailPath(): String? = "Classic"
    }

    private lateinit var host: PanelHost
    private lateinit var panel: FragFilterSetting
    private val lut = IntensityFilter("void main(){}").apply { intensity = 0.5f }
    private val blend = AlphaFilter().apply { setAlpha(0.8f) }

    @Before
    fun openPanel() {
        val controller = Robolectric.buildActivity(PanelHost::class.java).setup()
        host = controller.get()
        host.layers[1] = lut
        host.layers[2] = blend
        panel = FragFilterSetting()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val slider get() = panel.requireView().findViewById<ViewFilterSetting>(R.id.filter_setting)
    private val shown get() = panel.requireView().findViewById<TextView>(R.id.tv_filter_setting_progress).text.toString()
    private val reset get() = panel.requireView().findViewById<android.view.View>(R.id.iv_filter_setting_reset)

    /** A finger drag on the slider to the given fraction of its track. */
    private fun drag(fraction: Float) {
        val s = slider
        val x = s.paddingLeft + fraction * (s.width - s.paddingLeft - s.paddingRight)
        val y = s.height / 2f
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            s.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    @Test
    fun sliderSetsStrengthCancelRevertsConfirmKeeps() {
        val tabs = panel.requireView().findViewById<TabLayout>(R.id.tl_filter_setting_name)
        assertEquals(2, tabs.tabCount)
        assertEquals("50", shown)
        assertFalse(reset.isClickable)

        drag(0.75f)
        val moved = slider.progress
        assertTrue(moved > 50)
        assertEquals(moved / 100f, lut.intensity, 0.001f)
        assertEquals(moved.toString(), shown)
        assertTrue(reset.isClickable)

        panel.applyPending()
        assertEquals(0.5f, lut.intensity, 0.001f)

        drag(0.25f)
        val kept = lut.intensity
        panel.commitPending()
        drag(0.9f)
        panel.applyPending()
        assertEquals(kept, lut.intensity, 0.001f)

        // the second tab drives the blend layer's opacity
        tabs.selectTab(tabs.getTabAt(1))
        assertEquals("80", shown)
        drag(0.1f)
        assertEquals(slider.progress / 100f, blend.alpha, 0.001f)
    }

    @Test
    fun resetDialogPutsEveryLayerBack() {
        drag(0.9f)
        reset.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.positive_button).performClick()
        assertEquals(0.5f, lut.intensity, 0.001f)
        assertEquals(0.8f, blend.alpha, 0.001f)
        assertEquals("50", shown)
    }
}
