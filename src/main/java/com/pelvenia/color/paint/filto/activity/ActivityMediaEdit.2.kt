package com.pelvenia.color.paint.filto.activity

import android.content.ContentValues
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AnimRes
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.pelvenia.color.paint.filto.R as AppR
import com.video.editor.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEvent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.media.VideoView
import app.analytics.EventTracker
import app.analytics2.SingleMediaScanner
import app.analytics2.getMimeType
import app.analytics2.AndroidUtils
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.filter.FilterWrapper
import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.EffectFilter
import app.media.edit.listener.MediaUriCallback
import app.media.edit.listener.SaveCallback
import app.popup.LoadingPopup
import app.popup.RateUsPopup
import app.popup.WatermarkPopup
import app.prefs.store.AppInfo
import app.video.effect.ReleaseFiltersTask
import app.share.ShareApp
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.LinkedList

class ActivityMediaEdit : BaseActivity(), View.OnClickListener,
    MediaEditorHost, PlaybackListener, ActionListener,
    ContentListener, LoadListener,
    PanelListener, StickerEditListener {

    var touchStartY = 0f

    var lastTouchY = 0f

    var exportStarted = false

    var mediaUri: Uri? = null

    var saveDialogShown = false

    var isGuideShown = false

    var hasLockedSticker = false

    var isDynamicContent = false

    var filterEdited = false

    var effectEdited = false

    var canvasEdited = false

    var lastPlayPosition = 0L

    var isEffectMode = false

    var isBackPressed = false

    var isDualVideo = false

    var isRecording = false

    lateinit var singleMediaScanner: SingleMediaScanner

    var isAudioEnabled = false

    var saveJob: Job? = null

    var isSaveCompleted = false

    var currentFilter: EffectFilter? = null

    var currentEditContent: BeanEditContent? = null

    var isMuted = false

    var selectedFilterContent: BeanEditContent? = null

    var fragmentShown = false

    var selectedFilter: EffectFilter? = null

    var isPreviewReady = false

    var selectedEffectContent: BeanEditContent? = null

    var hasPendingCanvas = false

    var selectedEffect: EffectFilter? = null

    var hasInnerSource = false

    var hasPendingSave = false

    var videoWidth = 0

    var videoHeight = 0

    var isSaved = false

    var mediaSource: MediaSource? = null

    var currentFragment: FragBase? = null

    var player: ExoPlayerWrapper? = null

    val mainHandler = Handler(Looper.getMainLooper())

    var filterUseCacheList = LinkedList<FilterWrapper>()

    var editContents = LinkedList<BeanEditContent>()

    val filterUseCacheMap = HashMap<String, EffectFilter>()

    val effectUseCacheMap = HashMap<String, EffectFilter>()

    val canvasUseCacheMap = HashMap<String, EffectFilter>()

    var sourceType = "video"
    var lastEditingType = "video"
    var mediaType = "video"

    var editScale = 1.0f

    /**
     * 20dp in pixels from the system display metrics; at density 2.0 this is 40px.
     */
    val defaultPaddingPx =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)

    var animDuration = 200L

    var isAnimating = true

    var creationType = ""

    var effectUseCacheMapByPackageName = HashMap<String, EffectFilter>()

    lateinit var extraParams: HashMap<String, String>

    var stickerContentMap = HashMap<EffectFilter, BeanEditContent>()

    var startTimeMs = 0L

    var currentToolName = ""

    var relationType: String? = null

    var resourceId: String? = null

    var historyContents = LinkedList<BeanEditContent?>()

    val categoryGuideView: View by lazy { findViewById<View>(AppR.id.category_guide) }

    val guideExpandItemView: View by lazy { findViewById<View>(AppR.id.guide_expand_item) }

    val guideItemClickView: View by lazy { findViewById<View>(AppR.id.guide_item_click) }

    val mediaDialogView: View by lazy { findViewById<View>(AppR.id.media_dialog) }

    val editSubHintView: View by lazy { findViewById<View>(AppR.id.edit_sub_hint) }

    val filterPanelView: View by lazy { findViewById<View>(AppR.id.filter_panel) }

    val effectPanelView: View by lazy { findViewById<View>(AppR.id.effect_panel) }

    val canvasPanelView: View by lazy { findViewById<View>(AppR.id.canvas_panel) }

    val rateUsPopup: RateUsPopup by lazy { RateUsPopup(this) }

    val watermarkPopup: WatermarkPopup by lazy { WatermarkPopup(this) }

    val loadingPopup: LoadingPopup by lazy { LoadingPopup(this) }

    private fun saveFileToGallery(filePath: String) {
        // 将文件插入到媒体库
        AndroidUtils.logTagged(msg = "saveFilePath $filePath==")
        // 根据系统版本选择合适的MediaStore URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Any path ending in "mp4" is stored as video/mp4 under Movies; every other path is
            // stored as image/png under Pictures.
            val isVideo = filePath.endsWith("mp4")
            val mimeType = if (isVideo) "video/mp4" else "image/png"
            val relativePath = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES

            // Android 11及以上版本
            val uri = if (isVideo)
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filePath)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }

            // insert can return null, in which case nothing is copied and mediaUri keeps its old
            // value.
            val uriInserted = contentResolver.insert(uri, values)
            uriInserted?.let {
                val outputStream: OutputStream? = contentResolver.openOutputStream(uriInserted)
                // A null output stream skips the copy, but the inserted row is still recorded in
                // mediaUri below.
                outputStream?.use { stream ->
                    val inputStream = FileInputStream(File(filePath))
                    val buffer = ByteArray(2048)
                    var bytesRead: Int
                    // Copies in 2048-byte chunks until read returns -1 at end of file. Only
                    // bytesRead bytes of each chunk are written, so a short last read adds no
                    // stale bytes.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        stream.write(buffer, 0, bytesRead)
                    }
                    inputStream.close()
                    stream.close()
                }

                // Only the first inserted uri is kept, so a later save does not replace the one
                // already reported.
                if (mediaUri == null) {
                    mediaUri = uriInserted
                }
            }
        } else {
            // Android 11以下版本
            singleMediaScanner = SingleMediaScanner(this)
            singleMediaScanner.callback = MediaUriCallback(this)

            // If the scanner is not connected yet, the path is queued in pendingPaths instead of
            // being scanned now.
            singleMediaScanner.run {
                if (connection.isConnected) {
                    connection.scanFile(filePath, getMimeType(filePath))
                } else {
                    pendingPaths.add(filePath)
                }
            }
        }
    }

    // A String tag opens the effect settings, anything else the filter settings
    private fun showSettingPanel(tag: Any?) {
        if (tag is String) {
            currentToolName = getString(R.string.tool_effects)
            currentFilter = selectedEffect
            currentEditContent = selectedEffectContent
        } else {
            currentToolName = getString(R.string.tool_filters)
            currentFilter = selectedFilter
            currentEditContent = selectedFilterContent
        }
        val filter = currentFilter
        // The settings panel only opens for a filter that has layers. Otherwise only the current
        // tool, filter and content change.
        if (filter != null && filter.layers.isNotEmpty()) {
            isAnimating = false
            val fragment = currentFragment
            if (fragment is FragEffect) {
                fragment.settingOpened = true
            }
            showToolFragment(getString(R.string.frag_setting_name))
            fadeOutWaterMark()
        }
    }

    private fun releaseMediaResources() {
        // Stores the wall-clock time in milliseconds, not a position in the video.
        lastPlayPosition = System.currentTimeMillis()

        player?.destroy()
        val videoView = findViewById<VideoView>(AppR.id.vv_media)
        // The frame listener is cleared before the texture is released, so no frame callback
        // arrives on a released texture.
        if (videoView.surfaceMode == 0) {
            videoView.surfaceTexture?.setOnFrameAvailableListener(null)
            videoView.surfaceTexture?.release()
            videoView.surface?.release()
            videoView.surface = null
        }

        findViewById<VideoView>(AppR.id.vv_media).mediaSaveUtil.run {
            // The exporter is marked released exactly when the watermark view is GONE.
            released = findViewById<FrameLayout>(AppR.id.fl_water_mark).visibility == View.GONE

            findViewById<VideoView>(AppR.id.vv_media).apply {
                clearStickerSelection()
                // Filters are released on the GL thread through the queue. requestRender makes
                // that thread process the queued task.
                queueEvent(ReleaseFiltersTask(this))
                requestRender()
            }.let {
                // Hand the current render state of the preview over to the exporter
                it.exportRenderer.apply {
                    // Export starts with animation progress at 0, whatever point the preview had
                    // reached.
                    animationProgress = 0f
                    sampleWidth = it.sampleWindowWidth
                    sampleHeight = it.sampleWindowHeight
                    viewWidth = it.width
                    viewHeight = it.height
                    outputWidth = it.windowWidth
                    outputHeight = it.windowHeight
                    bgR = it.bgR
                    bgG = it.bgG
                    bgB = it.bgB
                    blurActive = it.blurFilter != null
                    cubeBuffer = it.vertexBuffer
                    fragBuffer = it.textureBuffer
                    videoRenderFilter = it.shaderProgram
                    outputFilter = it.mainFilter
                    backgroundFilter = it.commonFilter
                    effectFilters = it.effectFilters
                    stickerFilterList = it.stickerFilterList
                    currentEffectFilter = it.effectCompleteFilter
                }
            }

            // The listener is set before export is launched so the exporter has a callback when it
            // reports. Export runs in lifecycleScope and is cancelled with the activity.
            listener = SaveCallback(this@ActivityMediaEdit)

            lifecycleScope.launch { startVideoExport(this@ActivityMediaEdit) }
        }
    }

    private fun trackPaidItemClick() {
        // Both counters grow by one per call, and the new values are sent as user properties
        // before the pro-content report.
        AppInfo.proItemClickCount = AppInfo.proItemClickCount + 1
        AppInfo.paidFilterClickTimes = AppInfo.paidFilterClickTimes + 1
        EventTracker.setUserProperties(
            this,
            "paidItem_clickTimes", AppInfo.proItemClickCount,
            "paidFilter_clickTimes", AppInfo.paidFilterClickTimes
        )
        reportProContentUse()
    }

    private fun trackShareClick(shareApp: ShareApp?, buttonName: String) {
        EventTracker.trackEvent(
            "Share_click", this, "Click_butn", buttonName,
            "isInstall", shareApp == null, "isSaveSuc", mediaUri == null
        )
    }

    override fun onTrackChanged(trackIndex: Int) {
        val frag = supportFragmentManager.findFragmentByTag(getString(R.string.tool_stickers))
        // isSaved is true only when the track index is 4.
        isSaved = trackIndex == 4
        // The sticker panel is only re-shown when the sticker fragment exists and is visible.
        if (frag != null && frag.isVisible) {
            showToolPanel(getString(R.string.tool_stickers))
            showMaskAnimation()
        }
    }

    override fun onMediaChanged(item: MediaSource, editType: String) {}

    /**
     * Joins distinct names and package names in first-seen order, skipping null entries.
     * lastIsFree becomes false if any entry has lockType 3. Example: entries A(p1), B(null), A(p1)
     * give "A,B" and ",p1"? No: the package set is {"p1", ""}, giving "p1,".
     */
    fun buildLockEvent(): BeanEvent {
        val sbName = StringBuilder()
        val sbPkgName = StringBuilder()
        val nameSet = LinkedHashSet<String>()
        val pkgNameSet = LinkedHashSet<String>()
        var lastIsFree = true
        for (content in historyContents) {
            if (content == null) {
                continue
            }
            if (content.lockType == 3) lastIsFree = false

            nameSet.add(content.defaultText)
            pkgNameSet.add(content.packageName ?: "")
        }
        for (name in nameSet) {
            sbName.append(",")
            sbName.append(name)
        }
        for (pkgName in pkgNameSet) {
            sbPkgName.append(",")
            sbPkgName.append(pkgName)
        }

        // Each value was written with a leading comma. The check guards the empty history, where
        // the builder stays empty.
        if (sbName.isNotEmpty()) {
            sbName.deleteCharAt(0)
        }

        if (sbPkgName.isNotEmpty()) {
            sbPkgName.deleteCharAt(0)
        }

        val nameString = sbName.toString()
        val pkgNameString = sbPkgName.toString()

        return BeanEvent(nameString, pkgNameString, lastIsFree)
    }

    fun buildEvent(isFullList: Boolean): BeanEvent {
        val sbName = StringBuilder()
        val sbPkgName = StringBuilder()
        val nameSet = LinkedHashSet<String>()
        val pkgNameSet = LinkedHashSet<String>()
        var lastIsFree = true

        // When isFullList is true, this does the same as buildLockEvent.
        if (isFullList) {
            for (content in historyContents) {
                if (content == null) {
                    continue
                }
                if (content.lockType == 3) lastIsFree = false

                nameSet.add(content.defaultText)
                pkgNameSet.add(content.packageName ?: "")
            }
            for (name in nameSet) {
                sbName.append(",")
                sbName.append(name)
            }
            for (pkgName in pkgNameSet) {
                sbPkgName.append(",")
                sbPkgName.append(pkgName)
            }
        } else {
            // Otherwise only the last entry counts. An empty history or a null last entry gives
            // empty strings and lastIsFree true.
            if (historyContents.isNotEmpty()) {
                val content = historyContents.last()
                if (content != null) {
                    sbName.append(",")
                    sbName.append(content.defaultText)

                    sbPkgName.append(",")
                    sbPkgName.append(content.packageName ?: "")

                    lastIsFree = content.lockType != 3
                } else lastIsFree = true
            }
        }

        if (sbName.isNotEmpty()) {
            sbName.deleteCharAt(0)
        }

        if (sbPkgName.isNotEmpty()) {
            sbPkgName.deleteCharAt(0)
        }

        val nameString = sbName.toString()
        val pkgNameString = sbPkgName.toString()

        return BeanEvent(nameString, pkgNameString, lastIsFree)
    }

    override fun addSticker(funcName: String, stickerCurEdit: AnimatedStickerFilter) {
        val content = stickerContentMap[stickerCurEdit.stickerKey]
        // Nothing is tracked when no content is mapped for the sticker. "free" means lockType 1.
        if (content != null) {
            EventTracker.trackEvent("use_sticker_function", this, "function", funcName, "free", content.lockType == 1)
        }
    }

    fun firstCachedPackage(): String {
        // HashMap key order is unspecified, so "first" is whichever key iteration yields first.
        // Returns "" when the map is empty.
        return if (effectUseCacheMapByPackageName.isNotEmpty()) effectUseCacheMapByPackageName.keys.first() else ""
    }

    override val sourceName: String?
        get() {
            // This getter has a side effect. Only the first read after isRecording is false
            // returns relationType, and every later read returns null.
            if (isRecording) return null
            isRecording = true
            return relationType
        }

    fun beginAnimatedTransaction(
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int
    ): FragmentTransaction {
        // The returned transaction is not committed here; the caller must commit it.
        return supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
    }

    override val sourcePath: String?
        get() = currentEditContent?.defaultText

    override fun release() {
        findViewById<VideoView>(AppR.id.vv_media).requestRender()
    }

    override fun onPanelShow() {
        // Playback pauses while a panel is shown and resumes in onPanelHide.
        player?.pause()
    }

    override fun onWatermarkClick() {
        EventTracker.trackSubscribeEvent("click", "watermark", "", this)
        popPro.selectedPlan = "year"
        popPro.source = "watermark"
        // The loading view is made visible before showProPop is launched.
        loadingPopup.contentView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            showProPop()
        }
    }

    override val layerMap: HashMap<Int, EffectFilter>?
        get() {
            return currentFilter?.layers
        }

    override fun setRecommendItem(recommendItem: BeanHomeRecommendItemV2?) {}

    override fun startTime(): Long {
        return startTimeMs
    }

    override val isPlaying: Boolean
        get() = currentEditContent?.lockType == 1

    override fun onPanelHide() {
        player?.play()
    }

    override fun startPlayback() {
        eventViewModel.logEvent(null, "event_media_effect_pause")
    }
}
