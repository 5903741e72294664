package com.pelvenia.color.paint.filto.fragment

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.editor.listener.MediaEditorHost
import app.gpu.overlay.EffectFilter
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.LinkedList

/**
 * Test-only host of the editor's tool fragments (ActivityMediaEdit is not in the build yet): adds a
 * tool with the arguments ActivityMediaEdit.showToolFragment gives it, and records attachFragment.
 */
class ToolHost : AppCompatActivity(), MediaEditorHost {
    val attached = ArrayList<Pair<Fragment, Boolean>>()
    var startUs = 0L
    var durationUs = Long.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    fun <T : Fragment> show(fragment: T, vararg args: Pair<String, Any?>): T {
        fragment.arguments = bundleOf(*args)
        supportFragmentManager.beginTransaction().add(CONTAINER, fragment, "tool").commitNow()
        idle()
        return fragment
    }

    override fun attachFragment(fragment: Fragment, isAdd: Boolean) { attached.add(fragment to isAdd) }
    override fun getStartTime() = startUs
    override fun getDuration() = durationUs
    override fun insertMedia(mediaSource: MediaSource, path: String) {}
    override fun getSourceName(): String? = null
    override fun getSourcePath(): String? = null
    override fun release() {}
    override fun getLayerMap(): HashMap<Int, EffectFilter>? = null
    override fun setRecommendItem(item: BeanHomeRecommendItemV2?) {}
    override fun isPlaying() = false
    override fun getPosition() = 0L
    override fun isReady() = true
    override fun getMediaSourcesByType(type: String): LinkedList<MediaSource>? = null
    override fun applyContent(content: BeanEditContent) {}
    override fun removeContent(content: BeanEditContent) {}
    override fun getCachePath(): String? = null
    override fun getThumbnailPath(): String? = null

    companion object {
        const val CONTAINER = 0x7f0f0001

        fun start(): ToolHost = Robolectric.buildActivity(ToolHost::class.java).setup().get().also { idle() }

        /** Runs the main looper (frames included) for [ms] of clock time. */
        fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Idles the main looper until [done] holds (work on other threads included), at most 10 s. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) { idle(20); Thread.sleep(10) }
        }
    }
}
