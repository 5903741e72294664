package com.pelvenia.color.paint.filto.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.analytics2.BottomBarController
import app.filter.FilterWrapper
import app.gpu.overlay.EffectFilter
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.popup.RateUsPopup
import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.video.effect.ReinitFiltersTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEvent
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ImageTextView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import java.util.HashMap
import java.util.LinkedList

class ActivityMediaEdit : BaseActivity(), View.OnClickListener, MediaEditorHost, PlaybackListener,
    ActionListener, ContentListener, LoadListener, PanelListener,StickerEditListener
{

    var editHistory = LinkedList<BeanEditContent>()
    var filterUseCacheList = LinkedList<FilterWrapper>()
    var pendingTasks = LinkedList<Runnable>()
    var mediaUri: Uri? = null
    lateinit var stickerContentMap: HashMap<EffectFilter, BeanEditContent>
    lateinit var guideForItemClickView: Lazy<View>
    lateinit var audioViewModel: Lazy<RateUsPopup>
    lateinit var editSubHintView: Lazy<View>
    lateinit var filterPanelBinding: Lazy<View>
    lateinit var effectPanelBinding: Lazy<View>
    lateinit var eventVmLazy: Lazy<View>
    lateinit var analyticsController: Lazy<*>
    var hasMusic = false
    var hasPendingSave = false
    var fragmentShown = false
    var filterGuideShown = false
    var bottomBarController: BottomBarController? = null
    var isEditing = false
    var hasChanges = false
    var isDynamicFilter = false
    var isDynamicContent = false
    var isGuideShown = false
    var isBackPressed = false
    var isEffectPro = false
    var hasLockedSticker = false
    var isAudioEnabled = false
    var currentFragment: FragBase? = null
    var player: ExoPlayerWrapper? = null
    val audioTracks = HashMap<String, EffectFilter>()

    var sourceType = "video"
    var isAnimating = true
    var extraParams: HashMap<String, String>? = null

    fun resetEditState() {
        hasChanges = false
        isEditing = false
        hasPendingSave = false
        mediaUri = null
        // Every history entry is marked with lockType 2 before the list is cleared. Doing it after
        // clear() would leave nothing to mark.
        for (beanEditContent in editHistory) {
            beanEditContent.lockType = 2
        }
        editHistory.clear()
        isGuideShown = false
        // The watermark is forced visible only when subStatus2 is 0.
        if (BaseConfig.subStatus2 == 0) {
            val flWaterMark = findChildView(R.id.fl_water_mark) as FrameLayout
            flWaterMark.visibility = View.VISIBLE
            toggleWaterMark()
        }
        (findChildView(R.id.rl_media_edit_root) as RelativeLayout).setBackgroundColor(Color.parseColor("#161616"))

        // The size is checked again on every pass, so a task that queues another task during this
        // loop also runs before the reset continues. Tasks run in the order they were added.
        while (pendingTasks.size > 0) {
            val task = pendingTasks.pollFirst()
            task?.run()
        }
        isAudioEnabled = false
        (findChildView(R.id.rl_edit_container) as RelativeLayout).visibility =
            View.VISIBLE
        (findChildView(R.id.vv_media) as VideoView).savePage =
            false
        (findChildView(R.id.vv_media) as VideoView).animate().scaleX(1f)
            .scaleY(1f).translationX(0f).translationY(0f)
            .setDuration(150).start()
        // This checks the visibility set just above. The watermark is animated back only when it
        // is shown.
        if ((findChildView(R.id.fl_water_mark) as FrameLayout).visibility == View.VISIBLE) {
            (findChildView(R.id.fl_water_mark) as FrameLayout).animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(
                0f
            ).setDuration(150).start()
        }

        (findChildView(R.id.vv_media) as VideoView).recreateSurface()
        if (player != null) {
            val player = player!!
            // The surface is taken after recreateSurface(), so a reinitialized player binds to the
            // new surface.
            val surface = (findChildView(R.id.vv_media) as VideoView).takeSurface()
            if (player.destroyed) {
                player.destroyed = false
                player.initPlayer(surface)
            }
            // The stored repeat flag is applied again on every reset, whether or not the player
            // was reinitialized.
            player.setRepeat(player.repeating)
            player.resumePlayback()
        }
        val vv = findChildView(R.id.vv_media) as VideoView
        val runnable = ReinitFiltersTask(vv)
        // Run now if the view is ready, otherwise queue until it is
        if (vv.isActive) {
            runnable.run()
        } else {
            vv.pendingRunnables.add(runnable)
        }

        (findChildView(R.id.iv_share_ins) as ImageTextView).clearAnimation()
        eventView().visibility =
            View.GONE
        effectPanel().visibility = View.GONE
    }

    override fun onLoadEnd() {
        rateUsPopup().dismiss()
    }

    fun playImageTransition(image: ImageView?, reset: Boolean) {
        var drawable: Drawable? = null
        if (image != null) {
            drawable = image.drawable
        }
        // A null image or a drawable that is not a TransitionDrawable is ignored. Otherwise the
        // reset snaps the transition back, or a 300 ms cross-fade starts.
        if (drawable is TransitionDrawable) {
            if (reset) {
                drawable.resetTransition()
            } else {
                drawable.setCrossFadeEnabled(true)
                drawable.startTransition(300)
            }
        }
    }

   override fun clearStickers() {
       // An explicit render is requested only when the player exists and is paused. The border box
       // is invalidated in every case.
       if (player != null && !player!!.isPlaying) {
           (findChildView(R.id.vv_media) as VideoView).requestRender()
       }
       (findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox).invalidate()
    }

    fun reportStickerAndFilterUse(save: Boolean) {

        if (stickerContentMap.size > 0) {
            // When save is true the event is "saved_sticker", otherwise "save_sticker".
            val eventName = if (save) "saved_sticker" else "save_sticker"
            val eventNames = StringBuilder()
            val eventPacks = StringBuilder()
            val nameList = LinkedList<String?>()
            val packList = LinkedList<String?>()
            var isFree = true
            for ((_, value) in stickerContentMap) {
                // Names are de-duplicated, and isFree is judged only on the first sticker seen for
                // each name. Any distinct name whose lockType is not 1 makes the whole event
                // non-free.
                if (!nameList.contains(value.defaultText)) {
                    nameList.add(value.defaultText)
                    // Each value gets a leading comma, and the first comma is removed after the
                    // loop. For example, "a" and "b" give ",a,b", which becomes "a,b".
                    eventNames.append(",")
                    eventNames.append(value.defaultText)
                    if (value.lockType != 1) {
                        isFree = false
                    }
                }
            }
            for ((_, value) in stickerContentMap) {
                val packName = value.packageName
                // Null package names are skipped, so the pack list can be shorter than the name
                // list.
                if (packName != null && !packList.contains(packName)) {
                    packList.add(packName)
                    eventPacks.append(",")
                    eventPacks.append(packName)
                }
            }
            if (eventNames.isNotEmpty()) {
                eventNames.deleteCharAt(0)
            }
            if (eventPacks.isNotEmpty()) {
                eventPacks.deleteCharAt(0)
            }

            val event = BeanEvent(
                eventNames.toString(),
                eventPacks.toString(),
                isFree
            )
            EventTracker.trackEvent(
                eventName, this, "name", event.name, "package_name",
                event.pckName, "source", sourceType,
                "free", event.free
            )
        }


        // Drop cached filters that are no longer active before reporting
        val itr = filterUseCacheList.iterator()
        while (itr.hasNext()) {
            val wrapper = itr.next()
            val filter = wrapper.filter
            // A wrapper with a null filter is kept and still reported.
            if (filter != null && !filter.isActive) {
                itr.remove()
            }
        }


        for (wrapper in filterUseCacheList) {
            val isEffect = wrapper.isEffect

            val eventName: String
            // Effects take their status from isDynamicContent and filters from isDynamicFilter.
            val status = if (isEffect) {
                if (isDynamicContent) "dynamic" else "static"
            } else {
                if (isDynamicFilter) "dynamic" else "static"
            }
            eventName = if (isEffect) {
                if (save) "n_saved_effect" else "n_save_effect"
            } else {
                if (save) "n_saved_filter" else "n_save_filter"
            }

            EventTracker.trackEvent(
                eventName, this, "name", wrapper.editBean.defaultText,
                "package_name", wrapper.editBean.packageName ?: "",
                "source", sourceType,
                "free", wrapper.editBean.lockType == 1,
                "content_status", status
            )
        }
    }

    // This reports isAnimating, which starts as true.
    override fun isReady(): Boolean {
        return isAnimating
    }


    fun incrementPaidClickCount() {
        // Both counters go up on every call, and reportProContentUse() logs the already
        // incremented item count.
        AppInfo.proItemClickCount = AppInfo.proItemClickCount + 1
        AppInfo.proEffectClickCount = AppInfo.proEffectClickCount + 1
        EventTracker.setUserProperties(
            this,
            "paidItem_clickTimes",
            AppInfo.proItemClickCount,
            "paidEffect_clickTimes",
            AppInfo.proEffectClickCount
        )

        reportProContentUse()
    }

    override fun attachFragment(frag: Fragment, isMusicOpened: Boolean) {
        hasMusic = isMusicOpened
        fragmentShown = true
        EventTracker.trackUseOperation("trim", sourceType, this)
    }

    fun reportProContentUse() {
        val currentClickCount = AppInfo.proItemClickCount

        AndroidUtils.logTagged(msg = "firebase==use_procontents==" + currentClickCount)
    }

    override fun getMediaSourcesByType(albumName: String): LinkedList<MediaSource>? {
        // This always returns null for any album name.
        return null
    }

    fun showMaskAnimation() {
        // When subStatus2 is 1, the hint is never faded in.
        if ((BaseConfig.subStatus2 == 1)) {
            return
        }

        // The hint fades to full alpha over 180 ms only when at least one of these three flags is
        // set.
        if (isBackPressed || isEffectPro || hasLockedSticker) {
            editSubHint().animate().alpha(1.0f).setDuration(
                180
            ).start()
        }
    }

    // A non-null filter suspends playback, and null resumes it. Nothing happens without a player.
    override fun onFilterSelected(filter: EffectFilter?) {
        if (filter != null) {
            if (player != null) {
                player!!.suspendPlayback()
            }
        } else {
            if (player != null) {
                player?.resumePlayback()
            }
        }
    }

    override fun applyContent(firstItem: BeanEditContent) {
        // The item-click guide is shown at most once per activity. The flag is set only while a
        // visible FragFilter is current, so calls made under another fragment don't use it up.
        if (filterGuideShown) {
            return
        }
        if (currentFragment is FragFilter && currentFragment!!.isVisible) {
            filterGuideShown = true
            if (GuideConfig.needShowItemClickGuide) {
                // The persisted flag is cleared before the guide is shown, so it won't appear in
                // later sessions either.
                GuideConfig.needShowItemClickGuide = false
                val rlContainer: View = guideView()
                rlContainer.visibility = View.VISIBLE
                val rlView: View = guideForItemClick()
                rlView.visibility = View.VISIBLE
                val tvHint = findChildView(R.id.guide_1_tv) as TextView
                tvHint.setText(com.video.editor.filto.R.string.guide_filter_content)
                bindEditGuide(firstItem)
            }
        }
    }

}
