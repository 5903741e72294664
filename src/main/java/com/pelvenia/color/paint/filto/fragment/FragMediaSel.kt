/*
 * Lists media to pick from and hands the chosen item to the hosting editor activity. Loading is
 * started from the constructor but only runs while the fragment is resumed, and the adapter's
 * items are cleared when the fragment is destroyed.
 */
package com.pelvenia.color.paint.filto.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import app.editor.listener.MediaEditorHost
import app.editor.loader.MediaSelAdapterFactory
import app.editor.loader.MediaSelLoader
import app.editor.loader.MediaSelectorFactory
import app.prefs.store.BaseConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterMediaSel
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.video.editor.filto.R

//选择媒体
class FragMediaSel(layoutId:Int = R.layout.frag_media_sel) : Fragment(layoutId), OnItemClickListener{
    init {
        // Launched from init so the job is tied to the fragment's lifecycle from creation, while
        // launchWhenResumed suspends the block whenever the fragment drops below resumed.
        lifecycleScope.launchWhenResumed { MediaSelLoader(this@FragMediaSel).load() }
    }

    private val handler = Handler(Looper.getMainLooper())

    private val selector by lazy(MediaSelectorFactory(this))

    val adapter: AdapterMediaSel by lazy(MediaSelAdapterFactory(this))

    var mediaType: String? = null

    override fun onDestroy() {
        // The adapter is created lazily, so this call also creates it if the list was never used.
        adapter.data.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var lastClickTime: Long = 0

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks within 500 ms of the last accepted one are dropped. For example, a click at 0 ms is
        // accepted, 200 ms is ignored, and 500 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return
        }
        // The time is recorded before the item is checked, so a tap on a missing item still starts
        // a new 500 ms window.
        lastClickTime = System.currentTimeMillis()
        val data = adapter.getItemOrNull(position) as MediaSource?

        if (data is MediaSource) {
            activity?.let {
                EventTracker.trackEvent("n_click_media", it, "click_type", data.type)
                // Types other than "photo" and "video" are tracked but not inserted, and nothing
                // is inserted when the host activity does not implement MediaEditorHost.
                when (data.type) {
                    // With "Save photos as video" on in the settings, a photo is edited as a 3.3 s video.
                    "photo" ->  { (context as? MediaEditorHost)?.insertMedia(data, if (BaseConfig.photoSaveDefaultConfig == "video") "photo_convert_video" else "photo") }
                    "video" ->  { (context as? MediaEditorHost)?.insertMedia(data, "video") }
                }
            }
        }
    }

}
