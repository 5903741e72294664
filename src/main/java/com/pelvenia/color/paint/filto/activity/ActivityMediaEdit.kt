/*
 * Runs the photo and video editing screen: it reads the MediaSource handed in at creation, fits a
 * GL preview to the screen, and opens trim, filter, effect, sticker and canvas tools as fragments
 * tagged with the tool's name. Tool fragments and LiveData observers report back through the
 * listener interfaces and the companion functions. These keep per-effect and per-sticker maps, a
 * log of applied contents, and flags that decide whether the pro hint over the preview is shown.
 * Tapping save copies the preview's render state into the VideoView's exporter and starts the
 * export, and the same screen then serves as a share page until resetEditState restores editing.
 * The watermark, the guide overlays, promo and reward ads, and the analytics events all read these
 * same flags, so changing what a flag means changes both what is shown and what is reported.
 */
package com.pelvenia.color.paint.filto.activity

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pelvenia.color.paint.filto.R
import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.binding.MediaEditBinding
import com.pelvenia.color.paint.filto.binding.PanelFilterBinding
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import com.pelvenia.color.paint.filto.viewmodel.VMMedia
import androidx.appcompat.app.AlertDialog
import app.media.edit.listener.CanvasViewModelProvider
import app.media.edit.listener.EventViewModelProvider
import app.media.edit.listener.FilterViewModelProvider
import app.media.edit.listener.MediaEditCleanupTask
import app.media.edit.listener.MediaViewModelProvider
import app.media.edit.listener.ProHintViewFactory
import app.media.edit.listener.ReleaseLastEffectRunnable
import app.media.edit.listener.StickerViewModelProvider
import app.media.edit.listener.TimeFormatFactory
import app.media.edit.listener.UnsavedChangesDialogFactory
import unnamed.CacheFilePathProvider
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import app.filter.FilterWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import app.gpu.overlay.EffectFilter
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import com.pelvenia.color.paint.filto.media.VideoView
import app.popup.SaveProgressPopup
import app.popup.WatermarkPopup
import app.ads.AdRegistry
import app.ads.RewardCallback
import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.video.effect.ClearEffectCompleteTask
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import app.media.edit.listener.PlayerHelperFactory
import app.media.edit.listener.SaveMediaCoroutine
import unnamed.ActivityMediaEditViewProvider
import unnamed.WaterMarkAnimatorFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Stack
import android.content.ContentValues
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.annotation.AnimRes
import androidx.fragment.app.FragmentTransaction
import com.pelvenia.color.paint.filto.R as AppR
import com.pelvenia.color.paint.filto.bean.BeanEvent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.fragment.FragEffect
import app.analytics2.SingleMediaScanner
import app.gl.filter.AnimatedStickerFilter
import app.media.edit.listener.MediaUriCallback
import app.media.edit.listener.SaveCallback
import app.popup.LoadingPopup
import app.popup.RateUsPopup
import app.video.effect.ReleaseFiltersTask
import app.share.ShareApp
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pelvenia.color.paint.filto.view.ViewMediaProgress
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.google.android.material.tabs.TabLayout
import app.media.edit.listener.WatermarkFadeListener
import app.analytics2.BottomBarController
import app.gpu.overlay.GlTexture
import app.prefs.store.GuideConfig
import app.util.BitmapUtils
import app.util.BitmapUtils.flipVertical
import app.util.BitmapUtils.rotate
import app.util.realHeight
import app.category.items.preloadData
import app.media.edit.listener.addFilterTask
import app.media.edit.listener.startVideoExportTask
import app.analytics2.DecodeScaledBitmap
import kotlinx.coroutines.withContext
import me.grantland.widget.AutofitTextView
import kotlin.math.max
import android.graphics.Bitmap
import app.filter.json.EffectConfigParser
import app.gpu.overlay.CommonFilter
import app.media.transcode.ExportImageTask
import app.media.transcode.ExportRenderer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.view.AvenirTextView
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.HashMap
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import app.ui.holder.MediaHolder
import app.ui.thumbnail.ThumbnailLoadTask
import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.fragment.FragFilterSetting
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerTime
import com.pelvenia.color.paint.filto.fragment.FragTrim
import java.text.SimpleDateFormat
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import app.video.effect.ReinitFiltersTask
import com.pelvenia.color.paint.filto.view.ImageTextView
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import app.media.edit.listener.EditLayoutTask
import com.pelvenia.color.paint.filto.R as FiltoR
import common.util.ImageLoader
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.ads.interstitial.InterstitialAdActivity
import com.giphy.sdk.ui.Giphy
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.video.editor.filto.R as EditorR
import app.media.edit.listener.ToolTabSelectListener
import app.media.edit.listener.CanvasChangeObserver
import app.media.edit.listener.EditContentObserver
import app.media.edit.listener.StickerContentObserver
import app.media.edit.listener.EditResultCoroutine
import app.media.edit.listener.FilterChangeObserver
import app.media.edit.listener.MediaEditSetup
import app.media.edit.listener.StickerTimeObserver
import app.media.edit.listener.TextValueObserver
import app.media.edit.listener.TimeModeObserver
import java.util.Random
import app.analytics2.AttemptCounter
import app.analytics2.CopyFileJob
import app.media.edit.listener.EffectRefreshTask
import app.prefs.store.AdConfig
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim

/**
 * The activity implements the editor host and the playback, action, content, load, panel and
 * sticker listener interfaces itself, so fragments and helpers call back into this one object.
 * Most of the state lives in the public fields below, which those helpers read and write directly.
 */
class ActivityMediaEdit :
    BaseActivity(com.video.editor.filto.R.layout.activity_video_edit_v2), View.OnClickListener,
    MediaEditorHost, PlaybackListener, ActionListener, ContentListener,
    LoadListener, PanelListener, StickerEditListener {

    /**
     * This is one of four lazily built watermark animators, each made by WaterMarkAnimatorFactory
     * with its own code. toggleWaterMark reaches this one through getWaterMarkRotateAnimator, and
     * the others through getWaterMarkAlphaAnimator, getWaterMarkFlipAnimator and
     * getWaterMarkFadeAnimator. It resets their float ranges before every run.
     */
    @JvmField val waterMarkBottomBarGuide = lazy(WaterMarkAnimatorFactory(0x1, this))
    @JvmField val waterMarkAlphaGuide = lazy(WaterMarkAnimatorFactory(0x0, this))

    /**
     * This AlertDialog is shown by the back button when fragmentShown is set, meaning an edit
     * exists. UnsavedChangesDialogFactory builds it on first use.
     */
    val editorViewModel: AlertDialog by lazy(UnsavedChangesDialogFactory(this))
    /**
     * saveEditedBitmap casts this value to String and passes it to ExportImageTask.
     * categoryGuideView comes from the same provider with the other code, and getCachePath returns
     * its value.
     */
    @JvmField val adLazy = lazy(CacheFilePathProvider(0x0, this))
    @JvmField val categoryGuideView = lazy(CacheFilePathProvider(0x1, this))
    /**
     * These views come lazily from ActivityMediaEditViewProvider by index. topPanel and
     * effectPanelBinding are laid out for the share page after save and hidden again by
     * resetEditState. vGuide hosts the four guide overlays, and a guide only shows while vGuide is
     * visible too.
     */
    val topPanel: View by lazy { ActivityMediaEditViewProvider(6, this).invoke() as View }
    val effectPanelBinding: View by lazy { ActivityMediaEditViewProvider(5, this).invoke() as View }
    val vGuide: View by lazy { ActivityMediaEditViewProvider(4, this).invoke() as View }
    /**
     * The save progress popup is opened with its progress at 0% when save starts, and onDestroy
     * dismisses it.
     */
    val mediaDialog: SaveProgressPopup by lazy {
        SaveProgressPopup(this)
    }
    /**
     * The binding is built over rl_media_edit_root, so it must not be read before the content view
     * exists.
     */
    val binding: MediaEditBinding by lazy {
        MediaEditBinding.bind(findViewById(R.id.rl_media_edit_root))
    }
    /**
     * The first access inflates the filter panel into binding.clFilterEdit and attaches it there;
     * getFilterPanelView hands out the root.
     */
    val filterPanelBinding: View by lazy {
        PanelFilterBinding.inflate(layoutInflater, binding.clFilterEdit, true).root
    }

    /**
     * Each view model comes from its provider object on first access. Observers and the companion
     * handlers reach the models through these fields or the companion getters.
     */
    val eventViewModel: VMEvent by lazy(EventViewModelProvider(this))
    val mediaViewModel: VMMedia by lazy(MediaViewModelProvider(this))
    val filterViewModel: VMFilter by lazy(FilterViewModelProvider(this))
    val canvasViewModel: VMCanvas by lazy(CanvasViewModelProvider(this))
    val stickerViewModel: VMSticker by lazy(StickerViewModelProvider(this))
    /**
     * onPlayProgress uses this formatter to turn the position in ms into the tv_media_position
     * text.
     */
    @JvmField val timeFormat = lazy(TimeFormatFactory)
    val vEditSubHint: View by lazy(ProHintViewFactory(this))
    @JvmField val waterMarkEmojiGuide = lazy(WaterMarkAnimatorFactory(0x3, this))
    @JvmField val waterMarkBoxGuide = lazy(WaterMarkAnimatorFactory(0x2, this))

    @JvmField var offsetX = 0f

    @JvmField var offsetY = 0f

    /**
     * This is the Uri of the saved item in the gallery. saveFileToGallery sets it only while it is
     * null, resetEditState clears it, and trackShareClick reports whether it is set.
     */
    @JvmField var mediaUri: Uri? = null

    /**
     * canvasEdited, hasMusic, filterEdited, effectEdited and hasEditedContent are the edit flags
     * checked together. showToolPanel uses them for the save guide, and the save click uses them
     * for its n_save_operation events.
     */
    @JvmField var canvasEdited = false

    /**
     * attachFragment sets this from isMusicOpened, and the save click reports it under the name
     * "trim".
     */
    @JvmField var hasMusic = false

    /**
     * onStickerShow sets this. showToolPanel recomputes it from stickerContentMap, and the save
     * click clears it when no sticker is left.
     */
    @JvmField var hasEditedContent = false

    @JvmField var effectEdited = false

    /**
     * The flag holds true between onResume and onPause.
     */
    @JvmField var isMuted = false

    @JvmField var isApplying = false

    /**
     * This flag is set when the save export starts and cleared by resetEditState, so it marks the
     * share page; the back button leaves at once while it is set.
     */
    @JvmField var isAudioEnabled = false

    @JvmField var isLoading = false

    /**
     * This is the time of the last accepted click; onClick drops any click that comes less than
     * 300 ms after it.
     */
    @JvmField var lastClickTime = 0L

    @JvmField var lastSeekTime = 0L

    @JvmField var isPreviewReady = false

    @JvmField var hasPendingSave = false

    /**
     * The flag is set when a trim fragment is attached or an effect operation is applied. While it
     * is set, the back button asks through the unsaved changes dialog.
     */
    @JvmField var fragmentShown = false

    /**
     * This is the latch for getSourceName: only the call that finds it false gets relationType.
     */
    @JvmField var isRecording = false

    /**
     * applyContent and removeContent share this latch, so the item click guide is tried at most
     * once per activity.
     */
    @JvmField var filterGuideShown = false

    @JvmField var bottomBarController: BottomBarController? = null

    /**
     * dispatchEffectState sets this. It picks "effect" or "filter" in showPromoDialog and turns on
     * the per-effect subscribe events there.
     */
    @JvmField var isEffectMode = false

    /**
     * This is the job started by initAutoSave. While it is active, onClick ignores every click.
     */
    @JvmField var saveJob: Job? = null

    /**
     * The save click sets this when it pauses playback for the promo. resumePlayback clears it,
     * and resumes playback only when it was set.
     */
    @JvmField var isAutoSaveEnabled = false

    @JvmField var isEditing = false

    /**
     * onAction sets isEditing when hasChanges is false, and resetEditState clears both flags.
     */
    @JvmField var hasChanges = false

    @JvmField var isExporting = false

    /**
     * The cache behind findChildView is created on its first call.
     */
    @JvmField var viewCache: HashMap<Int, View>? = null

    /**
     * This is the start of the trimmed range from the last onRangeChanged, and getStartTime
     * returns it.
     */
    @JvmField var lastUpdateTime = 0L

    /**
     * This is the effect-side filter that showSettingPanel edits for a String tag.
     */
    @JvmField var pendingFilter: EffectFilter? = null

    @JvmField var hasPlayed = false

    /**
     * This is the filter-side content for the settings panel. saveEditedBitmap builds the photo
     * export filter from it when it is not null.
     */
    @JvmField var editContent: BeanEditContent? = null

    @JvmField var isDynamicContent = false

    @JvmField var selectedContent: BeanEditContent? = null

    @JvmField var isDragging = false

    @JvmField var selectedFilter: EffectFilter? = null

    /**
     * handleContentSelected sets this for a filter, true only for lockType 3. It is one of the
     * three flags that keep the pro hint shown.
     */
    @JvmField var isBackPressed = false

    @JvmField var lastContent: BeanEditContent? = null

    /**
     * The flag is true after an effect with lockType 3 is picked. handleFilterEvent clears it when
     * no pro effect or no whole-clip effect remains.
     */
    @JvmField var isEffectPro = false

    @JvmField var previewFilter: EffectFilter? = null

    /**
     * handleContentSelected sets this for a sticker with lockType 2 or 3, and that method never
     * clears it.
     */
    @JvmField var hasLockedSticker = false

    @JvmField var stickerEdited = false

    /**
     * These three are copied from the MediaSource in onCreate and passed back when returning to
     * media selection. onCreate blanks them when the category tip is shown.
     */
    @JvmField var relationType = ""

    @JvmField var resourceType = ""

    @JvmField var resourceId = ""

    @JvmField var videoWidth = 0

    @JvmField var videoHeight = 0

    /**
     * This is the ordered log of applied contents. It may hold nulls where effectContentMap had no
     * entry. buildEvent and buildLockEvent skip the nulls, and onStickerEnd removes a sticker's
     * content.
     */
    @JvmField var historyContents = LinkedList<BeanEditContent?>()

    /**
     * This is the MediaSource type, compared to "video" and "photo" throughout. It picks the tab
     * set, the playback views and the analytics source.
     */
    @JvmField var sourceType = "video"

    /**
     * This map links effect filters on the view to their contents. handleFilterEvent reads it when
     * clearing or undoing, so the log records what was removed.
     */
    @JvmField var effectContentMap = HashMap<EffectFilter, BeanEditContent?>()

    @JvmField
    var lastEditingType =
        "video"

    @JvmField var durationMs = 0L

    /**
     * This is the MediaSource editType. onAction, loadMediaBitmap, onClick and the tab setup
     * compare it to "video" ignoring case.
     */
    @JvmField var mediaType = "video"

    /**
     * onTrackChanged sets this when trackIndex is 4. While it is true, the next showToolPanel
     * close skips the save guide, then resets it.
     */
    @JvmField var isSaved = false

    @JvmField var mediaSource: MediaSource? = null

    /**
     * This is the tool fragment last stored by showToolFragment, or null; confirm and cancel act
     * on it.
     */
    @JvmField var currentFragment: FragBase? = null

    /**
     * Every use of the player in this class checks it for null first.
     */
    @JvmField var player: ExoPlayerWrapper? = null

    @JvmField var savedPath: String? = null

    @JvmField var playbackSpeed = 1.0f

    /**
     * The whole-clip effect is kept apart from the section effects. handleFilterEvent and
     * cleanUnusedEffects clear it, and its null state feeds the isEffectPro decision.
     */
    @JvmField var currentCompleteFilter: EffectFilter? = null

    /**
     * This is the extra in_function parameter of the canvas function_use and function_cancel
     * events.
     */
    @JvmField var inFunction = ""

    /**
     * The handler posts work to the main thread for dispatchEffectState and
     * setEffectsFragmentVisible, and delays the share after the save guide. onDestroy drops all
     * its callbacks.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * resetEditState runs these runnables in FIFO order and removes each one as it runs.
     */
    @JvmField var pendingTasks = LinkedList<Runnable>()

    /**
     * Wrappers are added here when a cached effect range is closed. reportStickerAndFilterUse
     * prunes the ones whose filter is not ready and reports the rest.
     */
    @JvmField var filterUseCacheList = LinkedList<FilterWrapper>()

    /**
     * showToolPanel clears this after a close, and its emptiness picks function_use or
     * function_cancel for stickers. resetEditState sets lockType 2 on each entry before clearing
     * it.
     */
    @JvmField var editHistory = LinkedList<BeanEditContent>()

    /**
     * This map holds effects with lockType 3, keyed by defaultText. The undo in handleFilterEvent
     * removes a name from this map and the next three together.
     */
    @JvmField
    val effectProFilters: HashMap<String, EffectFilter> =
        HashMap()

    /**
     * This map holds effects with lockType 2, keyed by defaultText, as filled by
     * handleContentSelected.
     */
    @JvmField
    val effectRewardFilters: HashMap<String, EffectFilter> =
        HashMap()

    /**
     * This map holds built effects keyed by defaultText. Together with effectPositionCache it lets
     * handleFilterEvent reuse an effect instead of launching addFilterTask.
     */
    @JvmField
    val audioTracks: HashMap<String, EffectFilter> =
        HashMap()

    /**
     * This map holds timeline positions keyed like audioTracks; both maps must hold a name for
     * that effect to be reused.
     */
    @JvmField
    val effectPositionCache: HashMap<String, BeanEffectPosition> =
        HashMap()

    @JvmField val defaultPaddingPx = AndroidUtils.dpToPx(20.0f)

    /**
     * This duration is given to the whole watermark AnimatorSet, which applies it to each child,
     * so each half of the flip lasts 200 ms.
     */
    @JvmField var animDuration = 200L

    @JvmField var isFirstLoad = true

    /**
     * The value is taken from BaseConfig, or else set to "album" without a resourceId and
     * "recommend" with one. It is sent with Edit_Source and Saving_page.
     */
    @JvmField var creationType = ""
    /**
     * handleFilterEvent pushes 0 here each time a cached effect range is closed.
     */
    @JvmField var positionHistory = Stack<Int>()

    init {
        LinkedList<Any?>()
    }

    @JvmField var currentFilterName: String = ""

    /**
     * This map is keyed by package, and firstCachedPackage reads its first key for the promo.
     * extraParams maps an effect name to that package key, so an undo can drop the entry.
     */
    @JvmField
    var effectCacheByPackage = HashMap<String, EffectFilter>()

    @JvmField var extraParams = HashMap<String, String>()
    /**
     * This map links live sticker filters to their contents. onStickerShow fills it, onStickerEnd
     * and onRangeChanged prune it, and it is scanned for lockType 3 to set lock.
     */
    @JvmField var stickerContentMap: HashMap<EffectFilter, BeanEditContent> = HashMap()
    @JvmField var endTime = Long.MIN_VALUE
    /**
     * This is the tool the settings panel returns to when closed. showSettingPanel sets it to
     * tool_effects or tool_filters.
     */
    @JvmField var defaultTabType = "filter"

    // ---- from ActivityMediaEdit.2.kt

    var touchStartY = 0f

    /**
     * loadMediaBitmap sets this to the screen height in px and uses it there as the height to fit
     * into.
     */
    var lastTouchY = 0f

    var exportStarted = false

    var saveDialogShown = false

    var isGuideShown = false

    var filterEdited = false

    /**
     * This holds the wall-clock time at which releaseMediaResources started the export. onAction
     * subtracts it from the current time for the Saving_cancel curtime.
     */
    var lastPlayPosition = 0L

    var isDualVideo = false

    /**
     * This is created only on the pre-Android 11 path of saveFileToGallery, so onDestroy checks
     * isInitialized before touching it.
     */
    lateinit var singleMediaScanner: SingleMediaScanner

    var isSaveCompleted = false

    /**
     * This is the filter whose layers the settings panel edits. showSettingPanel picks it and
     * getLayerMap returns its layers.
     */
    var currentFilter: EffectFilter? = null

    /**
     * This is the content paired with currentFilter. getSourcePath, getThumbnailPath and isPlaying
     * read it.
     */
    var currentEditContent: BeanEditContent? = null

    var selectedFilterContent: BeanEditContent? = null

    var selectedEffectContent: BeanEditContent? = null

    var hasPendingCanvas = false

    var selectedEffect: EffectFilter? = null

    var hasInnerSource = false

    var editContents = LinkedList<BeanEditContent>()

    val filterUseCacheMap = HashMap<String, EffectFilter>()

    val effectUseCacheMap = HashMap<String, EffectFilter>()

    val canvasUseCacheMap = HashMap<String, EffectFilter>()

    /**
     * loadMediaBitmap sets this to the screen width in px and uses it there as the width to fit
     * into.
     */
    var editScale = 1.0f

    /**
     * isReady returns this flag, and showSettingPanel clears it when a settings panel opens.
     */
    var isAnimating = true


    var startTimeMs = 0L

    /**
     * This is the name of the tool last shown. Confirm and cancel close this tool, and
     * showSettingPanel rewrites it to tool_effects or tool_filters before opening settings.
     */
    var currentToolName = ""







    /**
     * The rate-us popup is dismissed by the load callbacks and by onDestroy.
     */
    val rateUsPopup: RateUsPopup by lazy { RateUsPopup(this) }

    /**
     * The spinner in this popup shows while a rewarded ad loads or the save coroutine runs.
     */
    val watermarkPopup: WatermarkPopup by lazy { WatermarkPopup(this) }

    val loadingPopup: LoadingPopup by lazy { LoadingPopup(this) }

    /**
     * Publishes an exported file to the shared media collection. From Android 11 on, it inserts a
     * MediaStore row and streams the file's bytes into it. The path's ending picks the kind:
     * "clip.mp4" goes to Movies as video/mp4, and anything else goes to Pictures as image/png.
     * Below Android 11 the path goes to SingleMediaScanner, and MediaUriCallback receives the scan
     * result.
     */
    fun saveFileToGallery(filePath: String) {
        // 将文件插入到媒体库
        AndroidUtils.logTagged(msg = "saveFilePath $filePath==")
        // 根据系统版本选择合适的MediaStore URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val isVideo = filePath.endsWith("mp4")
            val mimeType = if (isVideo) "video/mp4" else "image/png"
            val relativePath = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES

            // Android 11及以上版本
            val uri = if (isVideo)
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, File(filePath).name)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }

            // insert returns null when the row can't be created; the copy and the mediaUri update
            // are then skipped.
            val uriInserted = contentResolver.insert(uri, values)
            uriInserted?.let {
                val outputStream: OutputStream? = contentResolver.openOutputStream(uriInserted)
                outputStream?.use { stream ->
                    FileInputStream(File(filePath)).use { inputStream ->
                        val buffer = ByteArray(2048)
                        var bytesRead: Int
                        // read returns -1 at end of file, and each pass writes only bytesRead
                        // bytes, so a 5000-byte file goes out as 2048, 2048 and 904.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            stream.write(buffer, 0, bytesRead)
                        }
                    }
                    stream.close()
                }

                // Only the first saved item sets mediaUri; resetEditState clears it before the
                // next save.
                if (mediaUri == null) {
                    mediaUri = uriInserted
                }
            }
        } else {
            // Android 11以下版本
            singleMediaScanner = SingleMediaScanner(this)
            singleMediaScanner.callback = MediaUriCallback(this)

            singleMediaScanner.run {
                // While the scanner is not connected yet, the path waits in pendingPaths for it to
                // scan later.
                if (connection.isConnected) {
                    connection.scanFile(filePath, AndroidUtils.getMimeType(filePath))
                } else {
                    pendingPaths.add(filePath)
                }
            }
        }
    }

    // A String tag opens the effect settings, anything else the filter settings
    fun showSettingPanel(tag: Any?) {
        // Each side fills currentToolName, currentFilter and currentEditContent from its own pair
        // of fields. The effect side uses pendingFilter and selectedContent, and the filter side
        // uses selectedFilter and editContent.
        if (tag is String) {
            currentToolName = getString(R.string.tool_effects)
            currentFilter = pendingFilter
            currentEditContent = selectedContent
        } else {
            currentToolName = getString(R.string.tool_filters)
            currentFilter = selectedFilter
            currentEditContent = editContent
        }
        val filter = currentFilter
        // A filter without layers opens nothing, though the tool name and filter fields above have
        // already been overwritten.
        if (filter != null && filter.layers.isNotEmpty()) {
            isAnimating = false
            val fragment = currentFragment
            if (fragment is FragEffect) {
                // skipNextResume is set on the effects fragment before the settings fragment
                // covers it.
                fragment.skipNextResume = true
            }
            // The tool is stored here so that closing settings reopens it.
            defaultTabType = currentToolName
            // showToolFragment also calls showToolPanel(currentToolName), which closes the tool
            // named just above.
            showToolFragment(getString(R.string.frag_setting_name))
            fadeOutWaterMark()
        }
    }

    /**
     * Starts the export of the edited media. It stops the player, frees the preview surface and
     * copies the preview's render state into the VideoView's mediaSaveUtil. It then sets
     * SaveCallback as the listener and launches startVideoExportTask. The save click and a
     * rewarded watermark removal call this, and resetEditState rebuilds what it tears down.
     */
    private fun releaseMediaResources() {
        // This records the wall-clock start of the export, which onAction reads back.
        lastPlayPosition = System.currentTimeMillis()

        player?.destroy()
        val videoView = findViewById<VideoView>(AppR.id.vv_media)
        // Only surfaceMode 0 owns a SurfaceTexture and Surface here. The texture is detached from
        // its frame listener before release, so no further frame callback fires.
        if (videoView.surfaceMode == 0) {
            videoView.surfaceTexture?.setOnFrameAvailableListener(null)
            videoView.surfaceTexture?.release()
            videoView.surface?.release()
            videoView.surface = null
        }

        findViewById<VideoView>(AppR.id.vv_media).mediaSaveUtil.run {
            // released is true when the watermark frame is GONE, which updateWaterMarkPosition
            // sets for subscribers or after the watermark was removed.
            released = findViewById<FrameLayout>(AppR.id.fl_water_mark).visibility == View.GONE

            findViewById<VideoView>(AppR.id.vv_media).apply {
                clearStickerSelection()
                // ReleaseFiltersTask is queued on the GL thread, and requestRender makes the view
                // process the queue.
                queueEvent(ReleaseFiltersTask(this))
                requestRender()
            }.let {
                // Hand the current render state of the preview over to the exporter
                it.mediaSaveUtil.apply {
                    progress = 0f
                    sampleWidth = it.sampleWindowWidth
                    sampleHeight = it.sampleWindowHeight
                    viewWidth = it.width
                    viewHeight = it.height
                    outputWidth = it.windowWidth
                    outputHeight = it.windowHeight
                    // Each colour channel becomes a 0..1 float; a #161616 background gives 22/255,
                    // about 0.086, for each.
                    clearRed = Color.red(it.backgroundColor) / 255f
                    clearGreen = Color.green(it.backgroundColor) / 255f
                    clearBlue = Color.blue(it.backgroundColor) / 255f
                    blurEnabled = it.blurBackground
                    cubeBuffer = it.cubeBuffer
                    fragBuffer = it.textureBuffer
                    videoRenderFilter = it.shaderProgram
                    gestureFilter = it.mainFilter
                    sourceFilter = it.commonFilter
                    effectFilters = it.effectFilters
                    stickerFilterList = it.stickerFilterList
                    currentEffectFilter = it.effectCompleteFilter
                }
            }

            // SaveCallback receives the exporter's progress and completion for this activity.
            listener = SaveCallback(this@ActivityMediaEdit)

            // The export runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch { startVideoExportTask(this@run) }
        }
    }

    /**
     * Counts a click on a paid filter in both the overall and the filter counter, pushes both as
     * user properties, then logs the new total.
     */
    private fun trackPaidItemClick() {
        AppInfo.proItemClickCount = AppInfo.proItemClickCount + 1
        AppInfo.paidFilterClickTimes = AppInfo.paidFilterClickTimes + 1
        EventTracker.setUserProperties(
            this,
            "paidItem_clickTimes", AppInfo.proItemClickCount,
            "paidFilter_clickTimes", AppInfo.paidFilterClickTimes
        )
        reportProContentUse()
    }

    /**
     * Sends Share_click with the button name, whether shareApp is null, and whether a gallery Uri
     * exists yet.
     */
    fun trackShareClick(shareApp: ShareApp?, buttonName: String) {
        EventTracker.trackEvent(
            "Share_click", this, "Click_butn", buttonName,
            "isInstall", shareApp == null, "isSaveSuc", mediaUri != null
        )
    }

    /**
     * Tapping the root passes -1, so isSaved ends false, while trackIndex 4 sets it. If the
     * sticker panel is visible, it is closed through showToolPanel and the pro hint is
     * reconsidered.
     */
    override fun onTrackChanged(trackIndex: Int) {
        val frag = supportFragmentManager.findFragmentByTag(getString(R.string.tool_stickers))
        isSaved = trackIndex == 4
        if (frag != null && frag.isVisible) {
            showToolPanel(getString(R.string.tool_stickers))
            showMaskAnimation()
        }
    }

    override fun insertMedia(item: MediaSource, editType: String) {}

    /**
     * Summarises every non-null entry of historyContents. It joins distinct names and distinct
     * package names with commas in first-seen order, and sets free to false if any entry has
     * lockType 3. For [A/pkg P/lock 1, null, B/pkg P/lock 3, A] it gives "A,B", "P" and false. A
     * null package adds an empty item, so P then null gives "P,". The result matches
     * buildEvent(true).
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

        // Each item was written with a leading comma, so dropping index 0 leaves a plain join. An
        // empty history leaves both strings empty and free true.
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

    /**
     * With isFullList true this matches buildLockEvent. Otherwise only the last history entry
     * counts, and free is true unless its lockType is 3. A null last entry, or an empty history,
     * gives empty strings and free true.
     */
    fun buildEvent(isFullList: Boolean): BeanEvent {
        val sbName = StringBuilder()
        val sbPkgName = StringBuilder()
        val nameSet = LinkedHashSet<String>()
        val pkgNameSet = LinkedHashSet<String>()
        var lastIsFree = true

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
            // For ["A" lock 1, "B" lock 3], the short form gives name "B", its package and free
            // false.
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

    /**
     * Reports a sticker function use, marked free when the sticker's content has lockType 1. A
     * sticker with no mapped content is not reported.
     */
    override fun addSticker(funcName: String, stickerCurEdit: AnimatedStickerFilter) {
        val content = stickerContentMap[stickerCurEdit]
        if (content != null) {
            EventTracker.trackEvent("use_sticker_function", this, "function", funcName, "free", content.lockType == 1)
        }
    }

    /**
     * Returns the first key in HashMap iteration order, which is not insertion order, or an empty
     * string when nothing is cached.
     */
    fun firstCachedPackage(): String {
        return if (effectCacheByPackage.isNotEmpty()) effectCacheByPackage.keys.first() else ""
    }

    /**
     * Only the call that finds isRecording false gets relationType. That call sets the flag, so
     * later calls get null.
     */
    override fun getSourceName(): String? {
            if (isRecording) return null
            isRecording = true
            return relationType
    }

    /**
     * Every tool show, hide and add here goes through this transaction with the given enter and
     * exit animations.
     */
    fun beginAnimatedTransaction(
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int
    ): FragmentTransaction {
        return supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
    }

    /**
     * Returns the defaultText of the content being edited, or null when none is picked.
     */
    override fun getSourcePath(): String? = currentEditContent?.defaultText

    /**
     * This only asks the preview for one more frame; nothing is freed.
     */
    override fun release() {
        findViewById<VideoView>(AppR.id.vv_media).requestRender()
    }

    /**
     * Playback pauses while a panel is shown, and onPanelHide resumes it.
     */
    override fun onPanelShow() {
        player?.pause()
    }

    /**
     * Handles the watermark choice that leads to the promo. It logs a subscribe click, sets a
     * yearly period and the watermark source on popPro, shows the loading popup's content, then
     * opens the promo on the main thread.
     */
    override fun onContentStart() {
        EventTracker.trackSubscribeEvent("click", "watermark", "", this)
        popPro.subPeriod = "year"
        popPro.entSource = "watermark"
        loadingPopup.contentView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            showPromoDialog("watermark", sourceType)
        }
    }

    /**
     * Returns the layers of the filter under settings, or null when no filter is picked.
     */
    override fun getLayerMap(): HashMap<Int, EffectFilter>? {
            return currentFilter?.layers
    }

    override fun setRecommendItem(recommendItem: BeanHomeRecommendItemV2?) {}

    fun startTime(): Long {
        return startTimeMs
    }

    /**
     * Returns whether the edited content is free (lockType 1), read from currentEditContent, not
     * from the player.
     */
    override fun isPlaying(): Boolean = currentEditContent?.lockType == 1

    override fun onPanelHide() {
        player?.play()
    }

    /**
     * Sends a pause event with no payload through the event view model.
     */
    override fun onPlayStop() {
        eventViewModel.postEvent(null, "event_media_effect_pause")
    }

    // ---- from ActivityMediaEdit.3.kt
    var isFilterApplied = false
    var isDynamicFilter = false


    /**
     * Returns to media selection with the same resource extras and no interstitial. finish and the
     * zero-length transition run only if the activity is not already finishing.
     */
    fun backToMediaSelect() {
        val intent = Intent(this, ActivityMediaSelect::class.java)
        intent.putExtra("relation_type", relationType)
        intent.putExtra("resource_id", resourceId)
        intent.putExtra("resource_type", resourceType)
        intent.putExtra("inter_ad", false)
        startActivity(intent)
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    // Named apart from the property getter of the same JVM name.
    @JvmName("filterViewModelOf")
    fun getFilterViewModel() = filterViewModel

    /**
     * Returns the player's last known position, or -1 when there is no player.
     */
    override fun getPosition(): Long {
        return player?.lastPosition ?: -1
    }

    // Named apart from the property getter of the same JVM name.
    @JvmName("eventViewModelOf")
    fun getEventViewModel() = eventViewModel

    // Named apart from the property getter of the same JVM name.
    @JvmName("stickerViewModelOf")
    fun getStickerViewModel() = stickerViewModel

    override fun shouldUseImmersive(): Boolean {
        return false
    }

    fun getWaterMarkAlphaAnimator() = waterMarkAlphaGuide.value

    /**
     * Fills the edit-type and status slots itself and drops the filterType, status and viewType
     * values passed in. The edit type is "effect" or "filter" from isEffectMode. Each side gets
     * "none" when unedited, else "dynamic" or "static" from the dynamic flags. In effect mode, one
     * effect_subscribe_page event follows for each pro effect name.
     */
    override fun showPromoDialog(
        sourceType: String,
        mediaType: String,
        filterName: String,
        effectName: String,
        filterType: String,
        filter_status: String,
        effect_status: String,
        viewType: String
    ) {
        val ed = if (isEffectMode) {
            "effect"
        } else {
            "filter"
        }
        val e1 = if (filterEdited) {
            if (isDynamicFilter) {
                "dynamic"
            } else {
                "static"
            }
        } else "none"
        val e2 = if (effectEdited) {
            if (isDynamicContent) {
                "dynamic"
            } else {
                "static"
            }
        } else "none"
        super.showPromoDialog(sourceType, mediaType, filterName, effectName, ed, e1, e2, "")
        if (isEffectMode) {
            for (key in effectProFilters.keys) {
                EventTracker.trackEvent(
                    "effect_subscribe_page",
                    this,
                    "effect_name",
                    key
                )
            }
        }
    }

    fun getWaterMarkRotateAnimator() = waterMarkBottomBarGuide.value


    /**
     * Memoises findViewById. The first call per id stores the result. A stored null reads as
     * absent, so a missing id is looked up again on the next call.
     */
    fun findChildView(id: Int): View? {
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

    fun getWaterMarkFlipAnimator() = waterMarkEmojiGuide.value

    /**
     * The expand-item guide shows once: the GuideConfig flag is cleared on first display, and
     * every later call hides the guide and its container.
     */
    fun updateGuideVisibility() {
        if (GuideConfig.needShowItemExpandGuide) {
            GuideConfig.needShowItemExpandGuide = false
            guideForExpandItem.visibility = View.VISIBLE
            vGuide.visibility = View.VISIBLE
        } else {
            guideForExpandItem.visibility = View.GONE
            vGuide.visibility = View.GONE
        }
    }

    /**
     * Closes the named tool. For stickers it first reports function_use with the history summary
     * when editHistory has entries, else function_cancel. It shows the tool tabs and hides the
     * tool's fragment if it is visible. Past the guards it clears editHistory, then either returns
     * from settings to defaultTabType or restores the main edit screen: playback views for video,
     * the edit buttons, no selected tab, no canvas editing, and sticker editing on.
     */
    fun showToolPanel(toolName: String) {
        if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
            if (!editHistory.isEmpty()) {
                val bean = buildLockEvent()
                EventTracker.trackEvent(
                    "function_use",
                    this,
                    "function", "sticker",
                    "package_name", bean.pckName,
                    "name", bean.name,
                    "free", bean.free,
                    "source", sourceType)
            } else {
                EventTracker.trackEvent(
                    "function_cancel",
                    this,
                    "function", "sticker",
                    "source", sourceType
                )
            }
        }
        val tabType = findChildView(R.id.tl_media_tool_type) as TabLayout?
        if (tabType != null) {
            tabType.visibility = View.VISIBLE
        }
        val frag = supportFragmentManager.findFragmentByTag(toolName)
        if (frag != null) {
            // An existing but hidden fragment means the tool is already closed, so nothing else
            // changes.
            if (!frag.isVisible) {
                return
            }
            beginAnimatedTransaction(
                com.video.editor.filto.R.anim.anim_frag_trim_enter,
                0
            ).hide(frag).commitAllowingStateLoss()
        }
        // Closing filters or effects while the setting panel is open keeps the current state
        if ((toolName == getString(com.video.editor.filto.R.string.tool_filters) || toolName == getString(com.video.editor.filto.R.string.tool_effects))
            && currentToolName == getString(com.video.editor.filto.R.string.frag_setting_name)
        ) {
            return
        }
        showMaskAnimation()
        editHistory.clear()
        // Closing the setting panel goes back to the tool it was opened from (defaultTabType)
        // instead of the main edit state.
        if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
            val settingContainer = findChildView(R.id.rl_filter_setting_container) as RelativeLayout
            settingContainer.visibility = View.GONE
            showToolFragment(defaultTabType)
        } else {
            if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
                // Leaving effects ends the looped playback that showToolFragment set up for that
                // tool.
                player?.setRepeat(false)
                player?.resumePlayback()
            }
            if (sourceType == "video") {
                val tvMediaDuration = findChildView(R.id.tv_media_duration) as AutofitTextView?
                if (tvMediaDuration != null) {
                    tvMediaDuration.visibility = View.VISIBLE
                }
                val tvMediaPosition = findChildView(R.id.tv_media_position) as AutofitTextView?
                if (tvMediaPosition != null) {
                    tvMediaPosition.visibility = View.VISIBLE
                }
                val viewMediaProgress =
                    findChildView(R.id.view_media_progress) as ViewMediaProgress?
                if (viewMediaProgress != null) {
                    viewMediaProgress.visibility = View.VISIBLE
                }
                val viewEffectPosition =
                    findChildView(R.id.view_effect_position) as ViewEffectPosition?
                if (viewEffectPosition != null) {
                    viewEffectPosition.visibility = View.GONE
                }
                val rlVideoComponent = findChildView(R.id.rl_video_component) as RelativeLayout?
                if (rlVideoComponent != null) {
                    rlVideoComponent.visibility = View.VISIBLE
                }
            }
            val operationContainer =
                findChildView(R.id.rl_frag_operation_container) as RelativeLayout
            operationContainer.visibility = View.GONE
            showEditButtons()
            val fragContainer3 = findChildView(R.id.fl_fg_container_3) as FrameLayout
            fragContainer3.visibility = View.GONE
            (findChildView(R.id.tl_media_tool_type) as TabLayout).selectTab(null)
            (findChildView(R.id.vv_media) as VideoView).canvasCanEdit = false
            // The save guide shows once across sessions, when any edit flag is set. isSaved, set
            // by onTrackChanged(4), skips it for this close only.
            if (!isSaved) {
                // Sticker state is recomputed from the live map, so removed stickers no longer
                // count.
                hasEditedContent = !stickerContentMap.isEmpty()
                val hasSticker = hasEditedContent
                if (hasMusic || filterEdited || effectEdited || hasSticker || canvasEdited) {
                    if (GuideConfig.needShowSaveGuide) {
                        GuideConfig.needShowSaveGuide = false
                        vGuide.visibility = View.VISIBLE
                        guideForSaveBtnClick.visibility = View.VISIBLE
                    }
                }
            }
            isSaved = false
            (findChildView(R.id.vv_media) as VideoView).stickerCanEdit = true
        }
    }

    /**
     * Fades the pro hint over the preview to transparent in 180 ms; showMaskAnimation fades it
     * back in.
     */
    fun fadeOutWaterMark() {
        vEditSubHint.animate().alpha(0.0f).setDuration(180L).start()
    }

    /**
     * Returns true only while the stickers fragment exists and is visible.
     */
    override fun hasSticker(): Boolean {
        val stickerFragment =
            supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_stickers))
        return stickerFragment != null && stickerFragment.isVisible
    }

    /**
     * Flips the watermark in two halves. If iv_water_mark is fully opaque, the alpha and rotate
     * animators run first (1 to 0, 0 to 90), then the fade and flip animators (0 to 1, -90 to 0).
     * Otherwise the order and the ranges are mirrored. WatermarkFadeListener receives the events
     * of the whole set.
     */
    fun toggleWaterMark() {
        if ((findChildView(R.id.iv_water_mark) as ImageView).alpha == 1.0f) {
            getWaterMarkAlphaAnimator().setFloatValues(1.0f, 0.0f)
            getWaterMarkRotateAnimator().setFloatValues(0.0f, 90.0f)
            getWaterMarkFadeAnimator().setFloatValues(0.0f, 1.0f)
            getWaterMarkFlipAnimator().setFloatValues(-90.0f, 0.0f)
        } else {
            getWaterMarkAlphaAnimator().setFloatValues(0.0f, 1.0f)
            getWaterMarkRotateAnimator().setFloatValues(-90.0f, 0.0f)
            getWaterMarkFadeAnimator().setFloatValues(1.0f, 0.0f)
            getWaterMarkFlipAnimator().setFloatValues(0.0f, 90.0f)
        }
        val animatorSet = AnimatorSet()
        animatorSet.addListener(WatermarkFadeListener(this, animatorSet))
        // This reads the alpha again before any animator starts, so it sees the same value as the
        // first check.
        if ((findChildView(R.id.iv_water_mark) as ImageView).alpha == 1.0f) {
            val firstHalfAnimatorSet = AnimatorSet()
            firstHalfAnimatorSet.play(getWaterMarkAlphaAnimator()).with(getWaterMarkRotateAnimator())
            animatorSet.play(getWaterMarkFadeAnimator()).with(getWaterMarkFlipAnimator())
                .after(firstHalfAnimatorSet)
        } else {
            val firstHalfAnimatorSet = AnimatorSet()
            firstHalfAnimatorSet.play(getWaterMarkFadeAnimator()).with(getWaterMarkFlipAnimator())
            animatorSet.play(getWaterMarkAlphaAnimator()).with(getWaterMarkRotateAnimator())
                .after(firstHalfAnimatorSet)
        }
        animatorSet.interpolator = LinearInterpolator()
        // AnimatorSet.setDuration applies to every child, so each half takes animDuration and the
        // whole flip takes twice that.
        animatorSet.duration = animDuration
        animatorSet.start()
    }


    /**
     * Forwards the seek position with an event_media_end event.
     */
    override fun onSeek(pos: Long) {
        getEventViewModel().postEvent(pos, "event_media_end")
    }

    fun getWaterMarkFadeAnimator() = waterMarkBoxGuide.value

    /**
     * Fits the media into the screen and sizes the preview to match. Landscape media is first
     * scaled to the screen width and portrait media to the screen height, then shrunk further if
     * the other side overflows. On a 1080x2340 screen, 1920x1080 media gets scale 0.5625 and a
     * 1080x607 preview. For 1080x1920 media, scale 1.21875 makes the width 1316, which overflows,
     * so the scale drops to 0.5625 and the preview is 1080x1920.
     */
    suspend fun loadMediaBitmap(mediaType: String, mediaWidth: Int, mediaHeight: Int) {
        lastTouchY = resources.displayMetrics.heightPixels.toFloat()
        editScale = resources.displayMetrics.widthPixels.toFloat()
        // Fit the media into the screen while keeping its aspect ratio
        val scale = if (mediaWidth > mediaHeight) {
            val s = editScale / mediaWidth
            if (mediaHeight * s > lastTouchY) {
                // The overflow case multiplies by the ratio of allowed to scaled size, which gives
                // the same result as fitting the height directly.
                s * (lastTouchY / (mediaHeight * s))
            } else {
                s
            }
        } else {
            val s = lastTouchY / mediaHeight
            if (mediaWidth * s > editScale) {
                s * (editScale / (mediaWidth * s))
            } else {
                s
            }
        }
        videoWidth = (mediaWidth * scale).toInt()
        videoHeight = (mediaHeight * scale).toInt()
        // onVideoSizeChanged passes "video", so only photos hide the video controls and decode a
        // bitmap here, on the IO dispatcher.
        if (!mediaType.equals("video", true)) {
            (findChildView(R.id.rl_video_component) as RelativeLayout).visibility = View.GONE
            val bitmap = withContext(Dispatchers.IO) {
                DecodeScaledBitmap(mediaSource!!.photoUri).decode()
            }
            // A failed decode leaves the view without an image, but the layout below still runs.
            if (bitmap != null) {
                (findChildView(R.id.vv_media) as VideoView).setImageInput(
                    GlTexture(
                        with(BitmapUtils) { bitmap.rotate(mediaSource!!.rotation).flipVertical() }
                    )
                )
            }
        }
        // The preview is centred. A 1080x1920 preview on a 1080x2340 screen gets 0 px on the left
        // and right and 210 px on the top and bottom.
        val leftMargin = ((editScale - videoWidth) / 2.0f).toInt()
        val topMargin = ((lastTouchY - videoHeight) / 2.0f).toInt()
        val params = RelativeLayout.LayoutParams(videoWidth, videoHeight)
        params.leftMargin = leftMargin
        params.rightMargin = leftMargin
        params.topMargin = topMargin
        params.bottomMargin = topMargin
        // A preview larger than 960 px on a side renders into a smaller sample window; 1080x1920
        // gives factor 2 and a 540x960 window. Smaller previews leave the view's sample size as it
        // was.
        if (videoWidth > 960 || videoHeight > 960) {
            val sampleSize = max(videoWidth, videoHeight) / 960.0f
            (findChildView(R.id.vv_media) as VideoView).sampleWindowWidth = (videoWidth / sampleSize).toInt()
            (findChildView(R.id.vv_media) as VideoView).sampleWindowHeight = (videoHeight / sampleSize).toInt()
        }
        (findChildView(R.id.vv_media) as VideoView).windowWidth = videoWidth
        (findChildView(R.id.vv_media) as VideoView).windowHeight = videoHeight
        (findChildView(R.id.vv_media) as VideoView).layoutParams = params
        (findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox).layoutParams = params
        // The margins and the size passed here let updateWaterMarkPosition place the watermark in
        // the preview's lower right corner.
        updateWaterMarkPosition(leftMargin, topMargin, videoWidth, videoHeight)
    }

    // ---- from ActivityMediaEdit.4.kt

    override fun getStartTime(): Long {
        // Returns the start of the trimmed range from the last onRangeChanged.
        return lastUpdateTime
    }

    /**
     * Fills the item-click guide from a content: its thumbnail, a name with its sequence number, a
     * pro mark and a new mark.
     */
    fun bindEditGuide(content: BeanEditContent) {
        content.contentSnapshot?.apply {
            if (content.type.equals("filter")) {
                var res: String? = ""
                var dynamicSticker = false
                // Local contents load from the app's assets under local_new. A filter with a
                // non-empty dynamic sticker thumbnail uses that thumbnail instead of the static
                // one.
                if (content.isLocalRes) {
                    res = "file:///android_asset/local_new/${thumbnail}"
                } else {
                    if (thumbnailDynamicSticker?.isNotEmpty() == true) {
                        dynamicSticker = true
                        res = thumbnailDynamicSticker
                    } else {
                        res = thumbnail
                    }
                }
                val with = Glide.with(this@ActivityMediaEdit)
                // Dynamic stickers are shown as animated GIFs
                val requestBuilder = if (dynamicSticker) with.asGif() else with.asDrawable()
                requestBuilder.load(res)
                    .transform(
                        RoundedCorners(
                            6f.dp.toInt()
                        )
                    ).override(48f.dp.toInt(), 67F.dp.toInt())
                    .into(findViewById<ShapeableImageView>(R.id.iv_edit_guide_node_child))
            } else {
                Glide.with(this@ActivityMediaEdit)
                    .load(if (content.isLocalRes) "file:///android_asset/local_new/${content.contentSnapshot?.thumbnail}" else content.contentSnapshot?.thumbnail)
                    .transform(RoundedCorners(6f.dp.toInt())).override(48f.dp.toInt(), 67F.dp.toInt())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(findViewById<ShapeableImageView>(R.id.iv_edit_guide_node_child))
            }
        }
        // Sequence 0 shows the name alone, while sequence 3 shows the name followed by " 3".
        if (content.adapterSequence == 0) {
            findViewById<AvenirTextView>(R.id.tv_edit_guide_position).text = String.format(
                "%s",
                content.presentationName
            )
        } else {
            findViewById<AvenirTextView>(R.id.tv_edit_guide_position).text = String.format(
                "%s %d",
                content.presentationName,
                content.adapterSequence
            )
        }
        // Subscribers (subStatus2 1) never see the pro mark; other users see it only for lockType
        // 2 or 3.
        if (BaseConfig.subStatus2 == 1) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        } else if (content.lockType == 1) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        } else if (content.lockType == 2 || content.lockType == 3) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).setImageResource(
                com.video.editor.filto.R.drawable.filto_android170_11
            )
        } else {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        }

        // The new mark hides only when newStatus is exactly "0"; null or any other value shows it.
        if (content.newStatus == "0") {
            findViewById<ImageView>(R.id.iv_edit_guide_new_mark).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_edit_guide_new_mark).visibility = View.VISIBLE
        }
    }

    /**
     * Registers a shown sticker. It marks content as edited, maps the sticker's filter to that
     * filter's content, which must not be null, and republishes the sticker list.
     */
    override fun onStickerShow(timeWrapper: BeanStickerTimeWrapper) {
        hasEditedContent = true
        stickerContentMap[timeWrapper.filter] = timeWrapper.filter.content!!
        stickerViewModel.apply {
            stickers.add(timeWrapper)
            stickersLiveData.postValue(stickers)
        }
    }

    /**
     * Enters sticker timing. The border box switches to time mode and playback pauses. The current
     * tool is logged, committed and closed, then the sticker time tool opens.
     */
    override fun onStickerHide(timeWrapper: BeanStickerTimeWrapper) {
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).stickerTimeMode = true
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).invalidate()
        player?.suspendPlayback()
        logFunctionUse()
        if (currentFragment?.isVisible == true) {
            currentFragment?.commitPending()
        }
        showToolPanel(currentToolName)
        val materialName = getString(com.video.editor.filto.R.string.tool_sticker_time)
        showToolFragment(materialName)
    }

    /**
     * Resumes only the playback that the save click paused for the promo.
     */
    fun resumePlayback() {
        if (isAutoSaveEnabled) {
            isAutoSaveEnabled = false
            player?.resumePlayback()
        }
    }

    /**
     * Exports a photo. It decodes the source off the main thread and returns if that fails. It
     * builds a filter from editContent, sized to the preview's sample window, and wraps it in a
     * CommonFilter unless it already is one. It then runs ExportImageTask on IO with the rotated
     * and flipped bitmap. processor must not be null.
     */
    suspend fun saveEditedBitmap(
        processor: ExportRenderer?,
        checkGuide: Boolean
    ) {
        val cache = withContext(Dispatchers.IO) {
            DecodeScaledBitmap(
                mediaSource!!.photoUri
            ).decode()
        } ?: return
        val filter = if (editContent != null) {
            val effectInternal = EffectConfigParser.parseEffectsAsync(
                editContent!!,
                "photo",
                findViewById<VideoView>(R.id.vv_media).sampleWindowWidth,
                findViewById<VideoView>(R.id.vv_media).sampleWindowHeight
            )
            if (effectInternal is CommonFilter) {
                effectInternal
            } else {
                CommonFilter(null).apply {
                    add(effectInternal)
                }
            }
        } else {
            null
        }
        withContext(Dispatchers.IO) {
            ExportImageTask(
                this,
                processor!!,
                with(BitmapUtils) { cache.rotate(mediaSource!!.rotation).flipVertical() },
                checkGuide,
                adLazy.value as String,
                filter
            ).run()
        }
    }

    /**
     * Cancels a save. For video, it flags the exporter state, then either lets an export past 95%
     * finish, clearing the flag again, or cancels it on a new thread. It reports Saving_cancel
     * with the media duration, the percent done and the seconds since the export started; progress
     * 0.42 reports 42. For photos it only sets isEditing when nothing changed.
     */
    override fun onAction() {
        if (mediaType.equals("video", ignoreCase = true)) {
            val videoPlayTime = System.currentTimeMillis() - lastPlayPosition
            val mediaSaveUtil = findViewById<VideoView>(R.id.vv_media).mediaSaveUtil
            mediaSaveUtil.exporting = true
            val processor = mediaSaveUtil.exporter
            if (processor != null) {
                // An export that is almost finished is left to complete
                if (processor.progress >= 0.95f) {
                    mediaSaveUtil.exporting = false
                } else {
                    Thread { processor.cancel() }.start()
                }
            }
            val percentage = (mediaSaveUtil.progress * 100).toInt()
            EventTracker.trackEvent(
                "Saving_cancel",
                this,
                "mediaDuration", mediaSource!!.duration,
                "curPercentage", percentage,
                "curtime", videoPlayTime / 1000.0f
            )
            return
        }
        if (!hasChanges) {
            isEditing = true
        }
    }

    // ---- from ActivityMediaEdit.5.kt
    val mediaHolder = lazy(PlayerHelperFactory(this))
    /**
     * Opens a tool by name. It shows the tool's container, sets sticker and canvas editing, and
     * picks the playback views. It then shows the fragment tagged with that name, or creates one
     * with arguments from mediaSource and adds it under that tag. Finally it stores the fragment
     * and the tool name. An unknown name with no existing fragment adds nothing and leaves
     * currentFragment null.
     */
    fun showToolFragment(toolName: String) {
        if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
            val findViewById22 = findViewById<RelativeLayout>(R.id.rl_filter_setting_container)
            findViewById22.visibility = View.VISIBLE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
            val findViewById3 = findViewById<FrameLayout>(R.id.fl_fg_container_3)
            findViewById3.visibility = View.VISIBLE
        } else {
            val findViewById = findViewById<RelativeLayout>(R.id.rl_frag_operation_container)
            findViewById.visibility = View.VISIBLE
        }
        // Sticker editing is off for trim, settings and sticker timing, and on for every other
        // tool.
        val isClip = toolName == getString(com.video.editor.filto.R.string.tool_trim) || toolName == getString(com.video.editor.filto.R.string.frag_setting_name) || toolName == getString(com.video.editor.filto.R.string.tool_sticker_time)
        findViewById<VideoView>(R.id.vv_media).stickerCanEdit = !isClip
        if (sourceType == "photo") {
            val findViewById23 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById23.visibility = View.GONE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
            val findViewById24 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById24?.visibility = View.VISIBLE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_trim)) {
            val findViewById25 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById25?.visibility = View.GONE
            // Trim also turns clipping on in the player.
            player?.setClipping(true)
        } else {
            val findViewById4 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById4?.visibility = View.GONE
        }
        val findViewById5 = findViewById<TabLayout>(R.id.tl_media_tool_type)
        findViewById5?.visibility = View.GONE
        // The title is left unchanged for settings, hidden for effects and canvas, and set to the
        // tool name for every other tool.
        if (toolName != getString(com.video.editor.filto.R.string.frag_setting_name)) {
            if (toolName == getString(com.video.editor.filto.R.string.tool_effects) || toolName == getString(com.video.editor.filto.R.string.tool_canvas)) {
                findViewById<TextView>(R.id.tv_operation_title).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_operation_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_operation_title).text = toolName
            }
        }
        // Reuse the tool's fragment if it was already added, otherwise create it
        var currentFragment: Fragment? = supportFragmentManager.findFragmentByTag(toolName)
        if (currentFragment != null) {
            beginAnimatedTransaction(com.video.editor.filto.R.anim.anim_frag_trim_enter, 0).show(currentFragment).commitAllowingStateLoss()
        } else {
            if (toolName == getString(com.video.editor.filto.R.string.tool_trim)) {
                val videoUrl = mediaSource!!.videoUri
                val duration = mediaSource!!.duration
                currentFragment = FragTrim()
                val bundle = Bundle()
                bundle.putString("uri", videoUrl)
                bundle.putLong("duration", duration)
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_filters)) {
                val type = sourceType
                val from = resourceId.isNotEmpty()
                val bundle = Bundle()
                bundle.putString("mediaType", type)
                bundle.putBoolean("contentFromHomeLink", from)
                currentFragment = FragFilter()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
                val duration = mediaSource!!.duration
                val type = sourceType
                val mediaEditType = mediaSource!!.editType
                val photoCovert = mediaSource!!.photoConvert
                val from = resourceId.isNotEmpty()
                currentFragment = FragEffect()
                val bundle = Bundle()
                bundle.putLong("duration", duration)
                bundle.putString("mediaType", type)
                bundle.putString("mediaEditType", mediaEditType)
                bundle.putBoolean("photoCovert", photoCovert)
                bundle.putBoolean("contentFromHomeLink", from)
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_canvas)) {
                // Canvas gets the source aspect ratio and the Uri that matches the source type;
                // 1920x1080 gives about 1.78.
                val ratio: Float = mediaSource!!.width.toFloat() / mediaSource!!.height
                val uri = if (sourceType == "video") {
                    mediaSource!!.videoUri
                } else {
                    mediaSource!!.photoUri
                }
                val bundle = Bundle()
                bundle.putFloat("ratio", ratio)
                bundle.putString("uri", uri)
                currentFragment = FragCanvas()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
                currentFragment = FragFilterSetting()
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
                val bundle = Bundle()
                currentFragment = FragSticker()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_sticker_time)) {
                val videoUri = mediaSource!!.videoUri
                val duration = mediaSource!!.duration
                currentFragment = FragStickerTime()
                val bundle = Bundle()
                bundle.putString("uri", videoUri)
                bundle.putLong("duration", duration)
                currentFragment.arguments = bundle
            }
            if (currentFragment != null) {
                // Settings and stickers have their own containers; every other tool goes into the
                // shared operation container.
                val container = when (currentFragment) {
                    is FragFilterSetting -> com.video.editor.filto.R.id.fl_filter_setting_container
                    is FragSticker -> com.video.editor.filto.R.id.fl_fg_container_3
                    else -> com.video.editor.filto.R.id.fl_operation_frag_container
                }
                beginAnimatedTransaction(com.video.editor.filto.R.anim.anim_frag_trim_enter, 0)
                    .add(container, currentFragment, toolName)
                    .commitAllowingStateLoss()
            }
        }
        // Canvas editing is on only while the canvas fragment is current.
        findViewById<VideoView>(R.id.vv_media).canvasCanEdit = currentFragment is FragCanvas
        // The save and back buttons fade out for every tool except settings. showEditButtons fades
        // them back in, and the click handlers ignore them below full alpha.
        if (currentFragment !is FragFilterSetting) {
            findViewById<AutofitTextView>(R.id.tv_edit_save)
                .animate().alpha(0f).setDuration(200).start()
            findViewById<ImageView>(R.id.iv_edit_back)
                .animate().alpha(0f).setDuration(200).start()
            if (currentFragment is FragEffect) {
                if (sourceType == "video") {
                    val vEffect = findViewById<ViewEffectPosition>(R.id.view_effect_position)
                    if (vEffect != null) {
                        vEffect.visibility = View.VISIBLE
                    }
                    // A missing trim bound counts as 0 for the start and as Long.MIN_VALUE, the
                    // open end, for the end.
                    val start = player?.trimStart ?: 0L
                    val end = player?.trimEnd ?: Long.MIN_VALUE
                    val vEffect14 = findViewById<ViewEffectPosition>(R.id.view_effect_position)
                    if (vEffect14 != null) {
                        val uri11 = mediaSource!!.videoUri
                        // The clip is updated only when the trim changed since the last time. With
                        // an open end, the stored duration loses the start, so 10000 with start
                        // 2000 becomes 8000. With an end of 7000 and start 2000, it becomes 5000.
                        if (vEffect14.mediaStartPosition != start || vEffect14.mediaEndPosition != end) {
                            // Long.MIN_VALUE marks an open end of the clip
                            if (end == Long.MIN_VALUE) {
                                vEffect14.mediaDuration -= start
                            } else {
                                vEffect14.mediaDuration = end - start
                            }
                            vEffect14.mediaStartPosition = start
                            vEffect14.mediaEndPosition = end
                            vEffect14.beanEffectPositionWhole?.let {
                                vEffect14.updateClipRange()
                            }
                            // Thumbnail loading for the new range is posted to the view's message
                            // queue.
                            vEffect14.post(ThumbnailLoadTask(vEffect14, uri11, start, end))
                        }
                    }
                }
                findViewById<AutofitTextView>(R.id.tv_media_duration)?.visibility = View.GONE
                findViewById<AutofitTextView>(R.id.tv_media_position)?.visibility = View.GONE
                findViewById<ViewMediaProgress>(R.id.view_media_progress)?.visibility = View.GONE
                // Effects loop the clip and start paused. Other tools stop looping and resume
                // playback, except sticker timing, which keeps its current state.
                player?.setRepeat(true)
                player?.suspendPlayback()
            } else {
                player?.setRepeat(false)
                if (currentFragment !is FragStickerTime) {
                    player?.resumePlayback()
                }
                findViewById<AutofitTextView>(R.id.tv_media_duration)?.visibility = View.VISIBLE
                findViewById<AutofitTextView>(R.id.tv_media_position)?.visibility = View.VISIBLE
                findViewById<ViewMediaProgress>(R.id.view_media_progress)?.visibility = View.VISIBLE
                findViewById<ViewEffectPosition>(R.id.view_effect_position)?.visibility = View.GONE
            }
        }
        if (currentFragment is FragSticker || currentFragment is FragTrim || currentFragment is FragFilterSetting) {
            findViewById<VideoView>(R.id.vv_media).clearStickerSelection()
        }
        if (currentFragment is FragSticker || currentFragment is FragStickerTime) {
            fadeOutWaterMark()
        }
        // Opening settings closes the tool it was opened from. currentToolName still names that
        // tool here, because it is only updated below.
        if (currentFragment is FragFilterSetting) {
            showToolPanel(currentToolName)
        }
        // Only FragBase fragments, or null, are stored. mediaHolder does not receive the settings
        // or sticker time fragment.
        if (currentFragment == null || currentFragment is FragBase) {
            this.currentFragment = currentFragment as FragBase?
            currentToolName = toolName
            if (currentFragment !is FragFilterSetting && currentFragment !is FragStickerTime) {
                mediaHolder.value.fragment = this.currentFragment
            }
        }
    }
    /**
     * Pushes each playback tick to the sticker box, the progress bar, the effect timeline, the
     * position text and mediaViewModel.progress. It is meant to run on the main thread.
     */
    @MainThread
    override fun onPlayProgress(
        currentTimeUs: Long,
        positionMs: Long,
        progressPercent: Float
    ) {
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
            ?.frameTimeUs = currentTimeUs
        findViewById<ViewMediaProgress>(R.id.view_media_progress)
            ?.setProgressPercent(progressPercent)
        findViewById<ViewEffectPosition>(R.id.view_effect_position)
            ?.progressPercent = progressPercent
        findViewById<AutofitTextView>(R.id.tv_media_position).text =
            timeFormat.value.format(positionMs)
        mediaViewModel.progress.value =
            currentTimeUs
    }

    /**
     * Brings the save and back buttons back to full alpha over 200 ms, which makes their clicks
     * count again.
     */
    fun showEditButtons() {
        findViewById<AutofitTextView>(R.id.tv_edit_save)
            .animate().alpha(1f).setDuration(200).start()
        findViewById<ImageView>(R.id.iv_edit_back)
            .animate().alpha(1f).setDuration(200).start()
    }

    /**
     * Handles the rate-us accept. It clears the one-time local resource flag and opens this app's
     * store page, first in the store app, then in any app that handles the link. A failure of both
     * is ignored, and the popup is dismissed either way.
     */
    override fun onLoadStart() {
        BaseConfig.insertLocalResourceOnceV2 = false
        val packageName = this.packageName
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                ).setPackage("com.android.vending")
            )
        } catch (e: Exception) {
            try {
                startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=".toString() + packageName)
                    )
                )
            } catch (ex: Exception) {
            }
        }
        rateUsPopup.dismiss()
    }

    // ---- from ActivityMediaEdit.6.kt

    fun resetEditState() {
        // Returns from the share page to editing. It clears the save state, shows the watermark
        // again for non-subscribers, and runs the queued tasks. It restores the preview's scale
        // and surface and restarts a player that the export destroyed. Finally it rebuilds the
        // view's filters, at once or once the surface is ready.
        hasChanges = false
        isEditing = false
        hasPendingSave = false
        mediaUri = null
        // Every content in editHistory is set to lockType 2 before the list is cleared.
        for (beanEditContent in editHistory) {
            beanEditContent.lockType = 2
        }
        editHistory.clear()
        isGuideShown = false
        if (BaseConfig.subStatus2 == 0) {
            val flWaterMark = findChildView(R.id.fl_water_mark) as FrameLayout
            flWaterMark.visibility = View.VISIBLE
            toggleWaterMark()
        }
        (findChildView(R.id.rl_media_edit_root) as RelativeLayout).setBackgroundColor(Color.parseColor("#161616"))

        // Each queued task runs once, in order, and leaves the queue.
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
        if ((findChildView(R.id.fl_water_mark) as FrameLayout).visibility == View.VISIBLE) {
            (findChildView(R.id.fl_water_mark) as FrameLayout).animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(
                0f
            ).setDuration(150).start()
        }

        (findChildView(R.id.vv_media) as VideoView).recreateSurface()
        if (player != null) {
            val player = player!!
            val surface = (findChildView(R.id.vv_media) as VideoView).takeSurface()
            // releaseMediaResources destroyed the player, so it is recreated only in that case, on
            // the surface just taken from the view.
            if (player.destroyed) {
                player.destroyed = false
                player.initPlayer(surface)
            }
            // The player's own repeating value is applied again on the new surface.
            player.setRepeat(player.repeating)
            player.resumePlayback()
        }
        val vv = findChildView(R.id.vv_media) as VideoView
        val runnable = ReinitFiltersTask(vv)
        // Run now if the view is ready, otherwise queue until it is
        if (vv.isSurfaceReady) {
            runnable.run()
        } else {
            vv.pendingTasks.add(runnable)
        }

        (findChildView(R.id.iv_share_ins) as ImageTextView).clearAnimation()
        topPanel.visibility =
            View.GONE
        effectPanelBinding.visibility = View.GONE
    }

    override fun onLoadEnd() {
        rateUsPopup.dismiss()
    }

    /**
     * Cross-fades a TransitionDrawable over 300 ms, or resets it. Any other drawable, or a null
     * view, is left alone.
     */
    fun playImageTransition(image: ImageView?, reset: Boolean) {
        var drawable: Drawable? = null
        if (image != null) {
            drawable = image.drawable
        }
        if (drawable is TransitionDrawable) {
            if (reset) {
                drawable.resetTransition()
            } else {
                drawable.setCrossFadeEnabled(true)
                drawable.startTransition(300)
            }
        }
    }

   /**
    * A paused player gets one render so stickers leave the frame; the border box redraws either
    * way.
    */
   override fun clearStickers() {
       if (player != null && !player!!.isPlaying) {
           (findChildView(R.id.vv_media) as VideoView).requestRender()
       }
       (findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox).invalidate()
    }

    /**
     * Reports stickers, then filters and effects, at save. Sticker names and packages are
     * de-duplicated in first-seen order. free is false if the first occurrence of any name has a
     * lockType other than 1, so stickers A/1 and B/3 give "A,B" and false. The save flag changes
     * the event names: "saved_sticker" against "save_sticker", and "n_saved_*" against "n_save_*".
     */
    fun reportStickerAndFilterUse(save: Boolean) {

        if (stickerContentMap.size > 0) {
            val eventName = if (save) "saved_sticker" else "save_sticker"
            val eventNames = StringBuilder()
            val eventPacks = StringBuilder()
            val nameList = LinkedList<String?>()
            val packList = LinkedList<String?>()
            var isFree = true
            for ((_, value) in stickerContentMap) {
                // A repeated name is skipped, and so is its lock check.
                if (!nameList.contains(value.defaultText)) {
                    nameList.add(value.defaultText)
                    eventNames.append(",")
                    eventNames.append(value.defaultText)
                    if (value.lockType != 1) {
                        isFree = false
                    }
                }
            }
            for ((_, value) in stickerContentMap) {
                val packName = value.packageName
                // Null package names are left out here, unlike in buildEvent.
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
            if (filter != null && !filter.isReady()) {
                itr.remove()
            }
        }


        // Each remaining wrapper sends one event, so an effect whose range was closed twice is
        // reported twice. content_status comes from the activity-wide dynamic flags, not from each
        // wrapper.
        for (wrapper in filterUseCacheList) {
            val isEffect = wrapper.isEffect

            val eventName: String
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

    /**
     * Returns isAnimating, which showSettingPanel clears.
     */
    override fun isReady(): Boolean {
        return isAnimating
    }


    /**
     * Counts a click on a paid effect in both the overall and the effect counter, pushes both as
     * user properties, then logs the total.
     */
    fun incrementPaidClickCount() {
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

    /**
     * Called when a trim fragment is attached. It records whether music was open, marks an edit
     * for the back dialog and reports the trim use.
     */
    override fun attachFragment(frag: Fragment, isMusicOpened: Boolean) {
        hasMusic = isMusicOpened
        fragmentShown = true
        EventTracker.trackUseOperation("trim", sourceType, this)
    }

    /**
     * Only logs the current paid click total.
     */
    fun reportProContentUse() {
        val currentClickCount = AppInfo.proItemClickCount

        AndroidUtils.logTagged(msg = "firebase==use_procontents==" + currentClickCount)
    }

    override fun getMediaSourcesByType(albumName: String): LinkedList<MediaSource>? {
        return null
    }

    /**
     * For non-subscribers, fades the pro hint in over 180 ms when a locked filter, a pro effect or
     * a locked sticker is in use. While the hint is visible, the save click opens the promo
     * instead of saving.
     */
    fun showMaskAnimation() {
        if ((BaseConfig.subStatus2 == 1)) {
            return
        }

        if (isBackPressed || isEffectPro || hasLockedSticker) {
            vEditSubHint.animate().alpha(1.0f).setDuration(
                180
            ).start()
        }
    }

    /**
     * Playback pauses while a sticker layer is selected and resumes when the selection clears.
     */
    override fun setStickerLayer(filter: EffectFilter?) {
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

    /**
     * Shows the item-click guide for the first filter content, once. It does so only while the
     * filter fragment is visible and the GuideConfig flag is still set, and it clears that flag.
     */
    override fun applyContent(firstItem: BeanEditContent) {
        if (filterGuideShown) {
            return
        }
        if (currentFragment is FragFilter && currentFragment!!.isVisible) {
            filterGuideShown = true
            if (GuideConfig.needShowItemClickGuide) {
                GuideConfig.needShowItemClickGuide = false
                val rlContainer: View = vGuide
                rlContainer.visibility = View.VISIBLE
                val rlView: View = guideForItemClick
                rlView.visibility = View.VISIBLE
                val tvHint = findChildView(R.id.guide_1_tv) as TextView
                tvHint.setText(com.video.editor.filto.R.string.guide_filter_content)
                bindEditGuide(firstItem)
            }
        }
    }

    // ---- from ActivityMediaEdit.7.kt

    val guideForCategoryClick: View by lazy {
        // The guide overlays are found inside vGuide on first use, and showing one also needs
        // vGuide visible.
        vGuide.findViewById<View>(R.id.guide_4_ll)
    }

    val guideForExpandItem: View by lazy {
        vGuide.findViewById<View>(R.id.guide_2_fl)
    }

    val guideForSaveBtnClick: View by lazy {
        vGuide.findViewById<View>(R.id.guide_3_atv)
    }

    val guideForItemClick: View by lazy {
        vGuide.findViewById<View>(R.id.guide_1_rl)
    }
    var hasPendingVideo = false

    /**
     * One handler serves every button of the edit and share pages, after the three guards below.
     */
    override fun onClick(v: View) {
        // Ignore clicks during a long press, within 300 ms of the previous click, or while saving.
        findViewById<VideoView>(FiltoR.id.vv_media).longPress.takeIf { it }?.also {

            return
        }
        if (System.currentTimeMillis() - lastClickTime < 300) {

            return
        }
        if (saveJob != null && saveJob!!.isActive) {

            return
        }
        lastClickTime = System.currentTimeMillis()

        // This picks the MIME wildcard for the share actions from mediaType.
        val fileType = if (mediaType.equals("video", true)) {
            "video/*"
        } else {
            "image/*"
        }
        when (v.id) {


            R.id.bt_create_next -> {
                EventTracker.trackEvent(
                    "continue_click",
                    this
                )

                BaseConfig.creationType = "continue"
                // Mask 2 forces the second argument off, so this goes to media selection with no
                // interstitial.
                setEditFlags(this, false, false, 2)
            }

            // Tapping the guide backdrop hides the save and category guides. If the item guide was
            // up, it hands over to the expand guide; otherwise the backdrop closes.
            R.id.cl_guide_container -> {

                guideForSaveBtnClick.visibility = View.GONE
                guideForCategoryClick.visibility = View.GONE

                if (guideForItemClick.visibility == View.VISIBLE) {
                    updateGuideVisibility()

                } else {
                    guideForExpandItem.visibility = View.GONE
                    vGuide.visibility = View.GONE
                }
                guideForItemClick.visibility = View.GONE

            }

            R.id.fl_water_mark -> {
                // The watermark tap is ignored on the share page, where isGuideShown is set.
                if (isGuideShown) {

                    return
                }
                EventTracker.trackSubscribeEvent("page", "watermark", "", this)
                EventTracker.trackEvent("tap_edit_waterMark", this)
                AppInfo.waterMarkClickCount++
                EventTracker.setUserProperties(this, "watermarker_clickTimes", AppInfo.waterMarkClickCount)
                val watermarkLabel = binding.watermarkLabel
                showPromoDialog("home_page", sourceType)
            }

            R.id.guide_1_rl -> {
                guideForItemClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                // Closing the item guide resumes the fragment and may show the expand guide next.
                currentFragment?.onResumed()
                updateGuideVisibility()
            }

            R.id.guide_2_fl -> {
                guideForExpandItem.visibility = View.GONE
                vGuide.visibility = View.GONE
                currentFragment?.onPaused()
            }


            R.id.guide_4_ll -> {
                guideForCategoryClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                showToolFragment(getString(R.string.tool_filters))

            }

            R.id.guide_3_atv -> {
                guideForSaveBtnClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                // The save guide's action runs after 300 ms on mainHandler, and onDestroy removes
                // it if it is still pending.
                mainHandler.postDelayed(ShareRunnable(1, this), 300)


            }


            R.id.iv_edit_back -> {
                // A faded back button means a tool is open, so the tap is ignored.
                if (findViewById<ImageView>(FiltoR.id.iv_edit_back).alpha < 1) return
                EventTracker.trackEvent("Edit_back", this)
                // On the share page, back leaves at once; after an edit, it asks first; otherwise
                // it leaves. Mask 3 turns both arguments off, which means media selection with no
                // interstitial.
                if (isAudioEnabled) {
                    setEditFlags(this, false, false, 3)

                } else if (fragmentShown) {
                    editorViewModel.show()


                } else
                    setEditFlags(this, false, false, 3)
            }

            R.id.iv_filter_setting_confirm, R.id.iv_operation_confirm -> {

                // Confirm logs the use, lets the fragment commit its pending change, then closes
                // the tool.
                logFunctionUse()
                currentFragment?.commitPending()
                showToolPanel(currentToolName)

            }

            R.id.iv_filter_setting_cancel, R.id.iv_operation_cancel -> {
                when (currentFragment) {
                    is FragTrim -> {
                        EventTracker.trackEvent(
                            "function_cancel", this,
                            "function", "trim", "source", sourceType
                        )
                    }

                    is FragFilter -> {
                        // Filter cancel reports the whole history here, while logFunctionUse
                        // reports only the last entry for a filter confirm.
                        buildEvent(true).apply {
                            EventTracker.trackEvent(
                                "function_cancel", this@ActivityMediaEdit,
                                "function", "filter", "package_name",
                                pckName, "name", name, "free", free, "source",
                                sourceType
                            )
                        }
                    }

                    is FragEffect -> {
                        buildLockEvent().apply {
                            EventTracker.trackEvent(
                                "function_cancel", this@ActivityMediaEdit,
                                "function", "effect", "package_name",
                                pckName, "name", name, "free", free, "source",
                                sourceType
                            )
                        }
                    }

                    is FragCanvas -> {
                        EventTracker.trackEvent(
                            "function_cancel", this,
                            "function", "canvas", "source", sourceType,
                            "in_function", inFunction
                        )
                    }
                }
                // Cancel calls applyPending on the fragment, where confirm calls commitPending,
                // before the tool closes.
                currentFragment?.applyPending()

                showToolPanel(currentToolName)
            }

            R.id.tv_edit_save -> {
                // The save button is ignored while it is faded, which is the case while a tool is
                // open.
                if (findViewById<AutofitTextView>(FiltoR.id.tv_edit_save).alpha < 1) return
                EventTracker.trackEvent("Edit_save", this)
                // A visible pro hint opens the promo instead of saving. Media that is playing is
                // paused, with isAutoSaveEnabled set so resumePlayback can resume it.
                if (vEditSubHint.alpha > 0) {
                    showPromoDialog("click_save", sourceType, currentFilterName, firstCachedPackage())
                    player?.also {
                        it.takeIf { it.isPlaying() }?.also {
                            isAutoSaveEnabled = true
                            it.suspendPlayback()
                        }
                    }
                    return
                }
                // Lifetime counters go up: filter when the view has a common filter, effect when
                // it has any effect, and photo or video by source.
                if (findViewById<VideoView>(FiltoR.id.vv_media).commonFilter != null) AppInfo.filterSavedCount++
                if (findViewById<VideoView>(FiltoR.id.vv_media).effectFilters.size != 0) AppInfo.effectSavedCount++
                if (sourceType == "photo") AppInfo.photoSavedCount++
                else if (sourceType == "video") AppInfo.videoSavedCount++
                EventTracker.setUserProperties(
                    this,
                    "filter_saved_count",
                    AppInfo.filterSavedCount,
                    "effect_saved_count",
                    AppInfo.effectSavedCount,
                    "p_saved_count",
                    AppInfo.photoSavedCount,
                    "v_saved_count",
                    AppInfo.videoSavedCount,
                )
                if (hasMusic) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "trim", "source", sourceType
                    )
                }
                if (filterEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "filter", "source", sourceType
                    )
                }
                if (effectEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "effect", "source", sourceType
                    )
                }
                if (canvasEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "canvas", "source", sourceType
                    )
                }
                // A sticker flag with no live stickers left is cleared instead of reported.
                if (hasEditedContent) {
                    if (stickerContentMap.size > 0) {
                        EventTracker.trackEvent(
                            "n_save_operation", this,
                            "name", "sticker", "source", sourceType
                        )
                    } else {
                        hasEditedContent = false
                    }

                }
                // With no edit at all, one n_save_operation event without a name is sent.
                if (!hasMusic && !filterEdited && !effectEdited && !canvasEdited && !hasEditedContent) EventTracker.trackEvent(
                    "n_save_operation",
                    this,
                    "source",
                    sourceType
                )
                // false selects the "save" form of the event names, not the "saved" form.
                reportStickerAndFilterUse(false)

                EventTracker.trackEvent("Saving_page", this, "creation_type", creationType)
                EventTracker.trackEvent("Saved_type", this, "source", sourceType)
                findViewById<RelativeLayout>(FiltoR.id.rl_media_edit_root).setBackgroundColor(Color.BLACK)
                // isGuideShown marks the share page, and the watermark click checks it.
                isGuideShown = true

                findViewById<VideoView>(FiltoR.id.vv_media).setSavePage(true)
                // Nothing below runs once the activity is destroyed.
                if (!isDestroyed) {
                    mediaDialog.apply {
                        var parent = findViewById<RelativeLayout>(FiltoR.id.rl_media_edit_root)
                        if (parent != null) {
                            this.mediaSaveView.progressPercent = 0.0f
                            progressText.text = java.lang.String.format("%s", "0%")

                            progressText.alpha = 1f
                            showAtLocation(
                                parent, Gravity.NO_GRAVITY, 0, 0
                            )
                        }
                    }
                    // The export of the edited media; SaveCallback reports to the popup.
                    releaseMediaResources()
                    // This marks the share page for the back button; resetEditState clears it.
                    isAudioEnabled = true
                    findViewById<RelativeLayout>(FiltoR.id.rl_edit_container).visibility = View.GONE
                    val dp15intop =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        )
                    // Compares width over real screen height with 9:16. 1080/2340 is about 0.46,
                    // below 0.5625, so the bottom margin is 32 dp. 1080/1920 is exactly 0.5625,
                    // not below, so the margin is 28 dp and both button holders become 36 dp tall.
                    val rateOfRealPageHeightdp =
                        resources.displayMetrics.widthPixels.toFloat() / realHeight
                    val marginBottom: Int
                    if (rateOfRealPageHeightdp < 0.5625f) {
                        marginBottom = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            32f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    } else {
                        marginBottom = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                    if (!(rateOfRealPageHeightdp < 0.5625f)) {
                        effectPanelBinding.let { target ->
                            target.findViewById<View>(R.id.view_holder_bt_top).let { holder ->
                                holder.layoutParams = holder.layoutParams.apply {
                                    height = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        36f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()
                                }
                            }
                            target.findViewById<View>(R.id.view_holder_bt_bottom).let { holder ->
                                holder.layoutParams = holder.layoutParams.apply {
                                    height = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        36f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()

                                }
                            }
                        }


                    }



                    // EditLayoutTask applies the share layout once topPanel's queue reaches it.
                    topPanel.let { target ->
                        target.post(EditLayoutTask(this, marginBottom, dp15intop))
                    }


                }
                // Filter interaction is switched off while saving.
                filterViewModel.enabled.value = false

            }


            R.id.rl_media_edit_root -> {
                // A root tap passes -1, which clears isSaved and closes a visible sticker panel.
                onTrackChanged(-1)
            }

            R.id.iv_media_state -> {
                player?.also {
                    if (it.isPlaying()) it.suspendPlayback()
                    else it.resumePlayback()
                }

            }

            R.id.iv_share_ins -> {
                // Each share button runs ShareActionRunnable with its own code and the MIME
                // wildcard.
                ShareActionRunnable(0, this, fileType).run()
            }

            R.id.itv_save_photo -> {
                ImageLoader.showToast(
                    R.string.share_tv
                )
            }

            R.id.itv_save_video -> {
                ImageLoader.showToast(
                    R.string.share_tv
                )
            }

            R.id.iv_share_fb -> {
                ShareActionRunnable(1, this, fileType).run()
            }

            R.id.iv_share_snapchat -> {
                ShareActionRunnable(3, this, fileType).run()
            }

            R.id.iv_share_more -> {
                // More options runs ShareRunnable at once, while the save guide posts it with its
                // other code.
                ShareRunnable(0, this).run()
            }

            R.id.iv_share_tiktok -> {
                ShareActionRunnable(2, this, fileType).run()
            }

            R.id.iv_share_back_edit -> {
                EventTracker.trackEvent("Share_click", this, "Click_butn", "back")
                resetEditState()
            }

            R.id.iv_share_back_home -> {
                EventTracker.trackEvent("Share_click", this, "Click_butn", "home")
                // Home after the share page; ad type 2 selects the Giphy-gated check.
                checkInterAdAndFinish(2, true)
            }
        }
    }

    // ---- from ActivityMediaEdit.8.kt

    var effectGuideShown = false
    var filterContents: HashMap<EffectFilter, BeanEditContent>? = null

    var effectPanelLoadJob = false

    var unsubscribeAtAftAd: Boolean = false
    /**
     * Holds width over height of the source, updated on each video size change.
     */
    var ratio = 1.0f

    /**
     * Sets up the screen from the MediaSource in the saved state or the intent, and returns home
     * at once without one. It then wires the click listeners, copies the source fields, logs the
     * source, and starts the async setup and data preload. It builds the tool tabs and preselects
     * one, attaches the view model observers, may show an interstitial, and observes the VIP
     * state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved state wins over the intent, so a recreated activity reads the bean that
        // onSaveInstanceState wrote under the same key.
        mediaSource = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("intent_edit_bean")
        } else {
            intent.getParcelableExtra("intent_edit_bean")
        }
        
        if (mediaSource == null) {
            val intent = Intent(this, ActivityHome::class.java)
            intent.putExtra("start_from_inner", true)
            intent.putExtra("from_app", true)
            intent.putExtra("inter_ad", false)
            startActivity(intent)
            finish()
            overridePendingTransition(EditorR.anim.alpha_in, EditorR.anim.alpha_out)
            return
        }
        
        // Configures the Giphy SDK with this app's key before any sticker search.
        Giphy.configure(this, "fpPV6Xtz7dRg7Dm2eWGKIKycOU53YvlJ")
        AndroidUtils.copyTagToClipboard(this)

        findViewById<ImageView>(R.id.iv_media_state).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_edit_back).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.tv_edit_save).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_water_mark).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_media_edit_root).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_operation_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_operation_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_filter_setting_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_filter_setting_confirm).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_frag_operation_container).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_filter_setting_container).setOnClickListener(this)
        
        sourceType = mediaSource!!.type
        mediaType = mediaSource!!.editType
        resourceType = mediaSource!!.resourceType ?: ""
        resourceId = mediaSource!!.resourceId ?: ""
        relationType = mediaSource!!.relationType ?: ""
        
        // The fallback is "album" without a resource id and "recommend" with one.
        creationType = BaseConfig.creationType ?: ""
        if (creationType.isEmpty()) {
            creationType = if (resourceId.isEmpty()) "album" else "recommend"
        }
        
        EventTracker.trackEvent(
            "Edit_Source",
            this,
            "source", sourceType,
            "creation_type", creationType
        )
        
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).mediaIsVideo = sourceType == "video"
        // The category tip shows once. Blanking the resource fields here means the preselection
        // below matches no case, and later navigation carries empty resource extras.
        if (GuideConfig.needShowCategoryClickTip) {
            GuideConfig.needShowCategoryClickTip = false
            guideForCategoryClick.visibility = View.VISIBLE
            vGuide.visibility = View.VISIBLE
            if (sourceType == "photo") {
                val lp = findViewById<LinearLayout>(R.id.guide_4_ll).layoutParams
                // For photos the tip is re-anchored to another holder, because the tab row has one
                // tool fewer.
                if (lp is ConstraintLayout.LayoutParams) {
                    lp.leftToLeft = EditorR.id.v_holder_3
                    lp.rightToRight = EditorR.id.v_holder_3
                }
            }
            resourceType = ""
            resourceId = ""
            relationType = ""
        }
        
        // Setup runs as a coroutine, so the code below may run before it finishes.
        lifecycleScope.launch { MediaEditSetup(this@ActivityMediaEdit).setup() }
        
        val viewModel = ViewModelProvider(this)[VMPackage::class.java]
        // Preloading runs on IO in the package view model's scope, so it survives configuration
        // changes along with that view model.
        viewModel.viewModelScope.launch(Dispatchers.IO) { preloadData(viewModel, sourceType) }

        // Video has trim as its first tool. Photos drop it, which shifts every other tool one
        // index to the left.
        val filterTypes = if (mediaType.equals("video", ignoreCase = true)) {
            arrayOf(
                getString(EditorR.string.tool_trim),
                getString(EditorR.string.tool_filters),
                getString(EditorR.string.tool_effects),
                getString(EditorR.string.tool_stickers),
                getString(EditorR.string.tool_canvas)
            )
        } else {
            arrayOf(
                getString(EditorR.string.tool_filters),
                getString(EditorR.string.tool_effects),
                getString(EditorR.string.tool_stickers),
                getString(EditorR.string.tool_canvas)
            )
        }
        
        val filterImages = if (mediaType.equals("video", ignoreCase = true)) {
            arrayOf(
                EditorR.drawable.filto_android170_30,
                EditorR.drawable.filto_android100_45,
                EditorR.drawable.filto_android100_47,
                EditorR.drawable.filto160_24,
                EditorR.drawable.filto_android100_49
            )
        } else {
            arrayOf(
                EditorR.drawable.filto_android100_45,
                EditorR.drawable.filto_android100_47,
                EditorR.drawable.filto160_24,
                EditorR.drawable.filto_android100_49
            )
        }
        
        // Titles and icons are paired by index, so a mismatch throws at once.
        if (filterTypes.size != filterImages.size) {
            throw RuntimeException("title and image of tool's length is not equals")
        }
        findViewById<TabLayout>(R.id.tl_media_tool_type).addOnTabSelectedListener(ToolTabSelectListener(this, filterTypes))
        for (i in filterTypes.indices) {
            val tab = findViewById<TabLayout>(R.id.tl_media_tool_type)
                .newTab()
            val view = View.inflate(this, EditorR.layout.tab_media_edit_tool, null)
            val tv_title = view.findViewById<TextView>(EditorR.id.tv_media_tool)
            tv_title.text = filterTypes[i]
            tv_title.isAllCaps = true
            val iv_img = view.findViewById<ImageView>(EditorR.id.iv_media_tool)
            iv_img.setBackgroundResource(filterImages[i])
            tab.customView = view
            // Tabs are added unselected, so no tool opens while they are built.
            findViewById<TabLayout>(R.id.tl_media_tool_type).addTab(tab, false)
        }
        // Preselect the tool tab that matches the opened resource
        when (resourceType) {
            "filter" -> if (sourceType == "video") {
                // Filter is tab 1 with trim in front and tab 0 without; stickers (3 or 2) and
                // effects (2 or 1) follow the same shift. Selecting a tab goes through
                // ToolTabSelectListener.
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        1
                    )
                )
            } else {
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        0
                    )
                )
            }
            "sticker" -> if (sourceType == "video") {
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        3
                    )
                )
            } else {
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        2
                    )
                )
            }
            "effect",
            "sectionEffect" -> if (sourceType == "video") {
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        2
                    )
                )
            } else {
                findViewById<TabLayout>(R.id.tl_media_tool_type).selectTab(
                    findViewById<TabLayout>(R.id.tl_media_tool_type).getTabAt(
                        1
                    )
                )
            }
        }
        // These observers are bound to this activity's lifecycle, and each forwards to a helper
        // that holds this activity.
        filterViewModel.editContent.observe(this, StickerContentObserver(this))
        filterViewModel.positionInfo.observe(this, FilterChangeObserver(this))
        filterViewModel.timeMode.observe(this, TimeModeObserver(this))
        canvasViewModel.info.observe(this, TextValueObserver(this))
        canvasViewModel.adjust.observe(this, CanvasChangeObserver(this))
        filterViewModel.effect.observe(this, EditContentObserver(this))
        stickerViewModel.selectedStickerLiveData.observe(this, StickerTimeObserver(this))

        // Non-subscribers get an interstitial when nextInt(10) returns 3, a one-in-ten chance per
        // creation.
        if (BaseConfig.subStatus2 != 1) {
            val randomNum = Random()
            val isPlay = randomNum.nextInt(10)
            if (isPlay == 3) {
                InterstitialAdActivity.launch(this, "548a2072e224c395", true)
            }
        }

        // Every VIP state change runs through ResultObserver.
        super.viewModel.vipStateLiveData.observe(this, ResultObserver(this))
    }

    /**
     * Disconnects the scanner only if saveFileToGallery created and connected it. It dismisses the
     * popups, drops pending handler posts such as the delayed share, and deletes the convert cache
     * when the photo was converted.
     */
    override fun onDestroy() {
        if (::singleMediaScanner.isInitialized) {
            if (singleMediaScanner.connection.isConnected) {
                singleMediaScanner.connection.disconnect()
            }
        }
        fadeOutWaterMark()
        watermarkPopup.dismiss()
        mediaDialog.dismiss()
        mainHandler.removeCallbacksAndMessages(null)
        rateUsPopup.dismiss()
        if (mediaSource?.photoConvert == true) {
            AndroidUtils.deleteConvertCache(this)
        }
        super.onDestroy()
    }

    // The back key is consumed here
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key returns true, so the system back does nothing; leaving goes through
        // iv_edit_back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * isMuted follows the resumed state: false here, true in onResume.
     */
    override fun onPause() {
        super.onPause()
        isMuted = false
    }

    override fun onResume() {
        super.onResume()
        isMuted = true
    }

    /**
     * Stores the bean under the key that onCreate reads first.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intent_edit_bean", mediaSource)
    }

    /**
     * Records the decoded size on mediaSource, updates ratio and fits the preview again as video,
     * so no bitmap is decoded.
     */
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        AndroidUtils.logTagged(msg = "edit==onVideoSizeChanged")
        lifecycleScope.launch {
            mediaSource?.let {
                it.width = width
                it.height = height
                ratio = it.width.toFloat() / it.height
                loadMediaBitmap(
                    "video",
                    it.width,
                    it.height
                )
            }
        }

    }

    /**
     * Posts the sticker selection, which StickerTimeObserver receives.
     */
    override fun onStickerStart(beanStickerTimeWrapper: BeanStickerTimeWrapper) {
        stickerViewModel.selectedStickerLiveData.postValue(beanStickerTimeWrapper)
    }

    /**
     * This is the effects counterpart of applyContent and shares its latch and GuideConfig flag.
     */
    override fun removeContent(firstItem: BeanEditContent) {
        if (filterGuideShown) {
            return
        }
        if (currentFragment is FragEffect) {
            if (currentFragment!!.isVisible) {
                filterGuideShown = true
                if (GuideConfig.needShowItemClickGuide) {
                    GuideConfig.needShowItemClickGuide = false
                    vGuide.visibility = View.VISIBLE
                    guideForItemClick.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.guide_1_tv).setText(EditorR.string.guide_effect_content)
                    bindEditGuide(firstItem)
                }
            }
        }
    }

    /**
     * Stores isEffectMode and tells the "complete" child of the effects fragment about the change
     * on the main thread. Called from another thread, the update is posted and runs later.
     */
    fun dispatchEffectState(b: Boolean) {
        isEffectMode = b
        val runnable = Runnable {
            val fragment = supportFragmentManager.findFragmentByTag(getString(EditorR.string.tool_effects))
            if (fragment is FragEffect) {
                val f =
                    fragment.childFragmentManager.findFragmentByTag("complete")
                if (f is FragBase) {
                    f.onVisibilityChanged(b)
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    // ---- from ActivityMediaEdit.9.kt

    var useInnerMedia = false
    var needResetEdit = false
    var needUpdateRedo = false
    var isEditLoaded = false
    /**
     * This guards the first watermark flip that updateWaterMarkPosition runs.
     */
    var isPlayerReady = false
    /**
     * A rewarded ad sets this; updateWaterMarkPosition then keeps the watermark hidden.
     */
    var waterMarkRemoved = false
    var needUpdateVideoAdd = false
    var shouldLoadDefault = false
    var waterMarkShow = false
    /**
     * The flag is true while any live sticker has lockType 3, and onStickerEnd and onRangeChanged
     * recompute it. While it is set, updatePlaybackState leaves the pro hint up.
     */
    var lock = false
    var overlayAdded = false
    var layoutType = 0
    var filterType = 0
    var editStartTime: Long = 0
    var newDownload = false
    var currentTool: String? = null
    var currentEffectFilter: EffectFilter? = null
    val mapVideo1LockedEffect = HashMap<String, EffectFilter>()
    val mapVideo2LockedEffect = HashMap<String, EffectFilter>()
    val positionMapLockedEffect = HashMap<String, BeanEffectPosition>()
    var pageType = "video"
    var stepStack = Stack<Int>()
    var effectFilterMap = HashMap<String, EffectFilter>()
    var effectNameMap = HashMap<String, String>()
    /**
     * This is the end of the trimmed range from onRangeChanged, Long.MIN_VALUE until then, and
     * getDuration returns it.
     */
    var playDuration: Long = Long.MIN_VALUE

    /**
     * Drops a removed sticker. It removes the sticker's mapping and the first equal entry in
     * historyContents, then recomputes lock from the contents that remain. updatePlaybackState may
     * then fade the hint, and the sticker list is republished.
     */
    override fun onStickerEnd(sticker: BeanStickerTimeWrapper) {
        val remove = stickerContentMap.remove(sticker.filter)
        remove?.let { historyContents.remove(it) }

        var hasLock = false
        for (entry in stickerContentMap.entries) {
            if (entry.value.lockType == 3) {
                hasLock = true
            }
        }
        lock = hasLock
        updatePlaybackState()

        val viewModel: VMSticker = stickerViewModel
        viewModel.stickers.remove(sticker)
        viewModel.stickersLiveData.postValue(viewModel.stickers)
    }

    /**
     * Stores the flag in needResetEdit and shows or hides undo in the "section" child of the
     * effects fragment. When called from another thread, the change is posted to the main thread.
     */
    fun setEffectsFragmentVisible(visible: Boolean) {
        needResetEdit = visible

        val task = Runnable {
            val fragment = supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_effects))
            if (fragment is FragEffect) {
                val section = fragment.childFragmentManager.findFragmentByTag("section")
                if (section is FragEffectAll) {
                    section.setUndoVisible(visible)
                }
            }
        }

        if (Looper.myLooper() == Looper.getMainLooper())
            task.run()
        else mainHandler.post(task)
    }

    /**
     * Handles the rate-us negative path: it clears the one-time flag, opens the support email and
     * dismisses the popup.
     */
    override fun onLoadError() {
        BaseConfig.insertLocalResourceOnceV2 = false
        AndroidUtils.sendSupportEmail(this@ActivityMediaEdit)
        rateUsPopup.dismiss()
    }

    /**
     * Type 2 checks AdConfig.showGiphy and type 1 checks AdConfig.isShowBackHomeAd; either way
     * AttemptCounter then decides and spends an attempt. Other types get no ad.
     */
    fun checkInterAdAndFinish(
        adType: Int,
        isReturnHome: Boolean
    ) {
        var showAd = false
        if (adType == 2) {
            if (AdConfig.showGiphy) {
                showAd = AttemptCounter.consumeAttempt(adType)
            }
        } else if (adType == 1) {
            if (AdConfig.isShowBackHomeAd) {
                showAd = AttemptCounter.consumeAttempt(adType)
            }
        }
        AndroidUtils.logTagged(msg = "checkAd showInterAd = $showAd")
        navigateAfterAd(isReturnHome, showAd)
    }

    /**
     * Returns the value of the second lazy provider.
     */
    override fun getCachePath(): String = categoryGuideView.value

    /**
     * Shows the watermark popup's spinner and runs the save coroutine on the main dispatcher.
     */
    override fun onContentStop() {
        watermarkPopup.progressView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            SaveMediaCoroutine(this@ActivityMediaEdit).save()
        }
    }

    /**
     * Places the watermark inside the lower right of the preview. left is viewLeft + viewRight −
     * watermark width − 5 dp, and top is viewTop + viewBottom − height − 10 dp. With margins 0 and
     * 210, a 1080x1920 preview and a 200x60 watermark at density 3, that gives left 865 and top
     * 2040. The first placement also runs the flip once. Subscribers, or a removed watermark, get
     * it hidden instead.
     */
    fun updateWaterMarkPosition(viewLeft: Int, viewTop: Int, viewRight: Int, viewBottom: Int) {
        try {
            if (BaseConfig.subStatus2 != 1 && !waterMarkRemoved) {
                findViewById<FrameLayout>(R.id.fl_water_mark).visibility = View.VISIBLE
                // The work is posted, so the frame's width and height are read after the
                // visibility change has been handled.
                findViewById<FrameLayout>(R.id.fl_water_mark).post {
                    val width = findViewById<FrameLayout>(R.id.fl_water_mark).width
                    val height = findViewById<FrameLayout>(R.id.fl_water_mark).height
                    val offsetTop: Int = AndroidUtils.dpToPx(10f).toInt()
                    val offsetLeft: Int = AndroidUtils.dpToPx(5f).toInt()
                    val top = viewTop + viewBottom - height - offsetTop
                    val logoView = findViewById<FrameLayout>(R.id.fl_water_mark)
                    val params = logoView!!.layoutParams
                    if (params is RelativeLayout.LayoutParams) {
                        val left = viewLeft + viewRight - width - offsetLeft
                        params.marginStart = left
                        params.topMargin = top
                    }
                    findViewById<FrameLayout>(R.id.fl_water_mark).requestLayout()
                    if (!isPlayerReady) {
                        isPlayerReady = true
                        toggleWaterMark()
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.fl_water_mark).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            AndroidUtils.logTagged(msg = "waterMark position error==$e")
        }
    }

    /**
     * Applies a new trim range, from currentPositionMs to durationMs, where Long.MIN_VALUE means
     * an open end. Ranges that start inside the trim and end by its end stay as they are. Ranges
     * that cross a trim edge are clamped to it, and ranges wholly outside are removed. With a trim
     * of 2000 to 8000, [1000,3000] becomes [2000,3000] and [7000,9000] becomes [7000,8000], while
     * [500,1500] and [9000,9500] are dropped.
     */
    override fun onRangeChanged(
        currentPositionMs: Long,
        durationMs: Long
    ) {
        lastUpdateTime = currentPositionMs
        playDuration = durationMs
        for (filter in findViewById<VideoView>(R.id.vv_media).effectFilters) {
            val positions = filter.effectAddPosition.iterator()
            while (positions.hasNext()) {
                val pair = positions.next()
                val start = pair[0]
                val end = pair[1]
                // With an open end, every range that starts at or after the trim start is kept
                // here, and every other range falls through to removal.
                if (start >= currentPositionMs && (end <= durationMs || durationMs == Long.MIN_VALUE)) continue
                if (end >= currentPositionMs && start <= durationMs) {
                    if (start <= currentPositionMs && end >= currentPositionMs) {
                        pair[0] = currentPositionMs
                    }
                    if (start <= durationMs && end >= durationMs) {
                        pair[1] = durationMs
                    }
                    if (start <= currentPositionMs && end >= durationMs) {
                        pair[0] = currentPositionMs
                        pair[1] = durationMs
                    }
                    continue
                }
                positions.remove()
            }
        }
        val effectCompleteFilter = findViewById<VideoView>(R.id.vv_media).effectCompleteFilter
        if (effectCompleteFilter != null) {
            val positions = effectCompleteFilter.effectAddPosition.iterator()
            while (positions.hasNext()) {
                val pair = positions.next()
                val start = pair[0]
                val end = pair[1]

                // The whole-clip effect's ranges follow the same three cases as the section
                // effects above.
                if (start >= currentPositionMs && (end <= durationMs || durationMs == Long.MIN_VALUE)) continue
                if (end >= currentPositionMs && start <= durationMs) {
                    if (start <= currentPositionMs && end >= currentPositionMs) {
                        pair[0] = currentPositionMs
                    }
                    if (start <= durationMs && end >= durationMs) {
                        pair[1] = durationMs
                    }
                    if (start <= currentPositionMs && end >= durationMs) {
                        pair[0] = currentPositionMs
                        pair[1] = durationMs
                    }
                    continue
                }
                positions.remove()
            }
        }

        // The view refreshes its effects on the GL thread through EffectRefreshTask.
        findViewById<VideoView>(R.id.vv_media).queueRunnable(EffectRefreshTask(this))

        val iter = findViewById<VideoView>(R.id.vv_media).stickerFilterList.iterator()
        while (iter.hasNext()) {
            val stickerFilter = iter.next()
            val startTime = stickerFilter.startTime
            var endTime = stickerFilter.endTime
            if (startTime >= currentPositionMs && (endTime <= durationMs || durationMs == Long.MIN_VALUE)) continue
            // An open sticker end takes the trim end before the overlap test, and that test uses
            // strict bounds here.
            if (endTime == Long.MIN_VALUE) endTime = durationMs
            if (endTime > currentPositionMs && startTime < durationMs) {
                if (startTime <= currentPositionMs && endTime >= currentPositionMs) {
                    stickerFilter.startTime = currentPositionMs
                }
                if (startTime <= durationMs && endTime >= durationMs) {
                    stickerFilter.endTime = durationMs
                }
                if (startTime <= currentPositionMs && endTime >= durationMs) {
                    stickerFilter.startTime = currentPositionMs
                    stickerFilter.endTime = durationMs
                }
                continue
            }
            // A dropped sticker is released and removed from the view and from stickerContentMap.
            stickerFilter.release()
            iter.remove()
            stickerContentMap.remove(stickerFilter)
        }
        // lock is recomputed from the stickers that remain, so dropping the only lockType 3
        // sticker lets updatePlaybackState fade the hint.
        var hasLock = false
        for (entry in stickerContentMap.entries) {
            if (entry.value.lockType == 3) {
                hasLock = true
            }
        }
        lock = hasLock
        updatePlaybackState()
        stickerViewModel.removeUnavailableStickers()
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).removeInvalidFilters()

        val fragment = supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_sticker_time))
        if (fragment is FragStickerTime) {
            // Sticker timing gets the new length, (durationMs − currentPositionMs) / 1000; 8000
            // and 2000 give 6. With an open end it gets the current length minus currentPositionMs
            // / 1000.
            fragment.mediaDuration =
                    if (durationMs == Long.MIN_VALUE) ((fragment.mediaDuration - currentPositionMs / 1000f).toLong()) else ((durationMs - currentPositionMs) / 1000f).toLong()
            fragment.requireView().findViewById<ViewStickerTimeTrim?>(R.id.view_sticker_time_clip)!!.mediaDuration = fragment.mediaDuration
            fragment.requireView().findViewById<ViewStickerTimeTrim?>(R.id.view_sticker_time_clip)!!.mediaStartTimeUs = currentPositionMs
            fragment.mediaStartTimeUs = currentPositionMs
            fragment.endTimeUs = durationMs
            fragment.launchThumbnailLoad(currentPositionMs, durationMs)
        }
    }

    /**
     * Fades the pro hint out for subscribers. For other users it fades only when none of
     * shouldLoadDefault, waterMarkShow and lock holds.
     */
    fun updatePlaybackState() {
        if (BaseConfig.subStatus2 == 1) {
            fadeOutWaterMark()
            return
        }
        if (shouldLoadDefault) return
        if (waterMarkShow) return
        if (lock) return

        fadeOutWaterMark()
    }

    /**
     * The watermark popup's reward choice: a rewarded ad is asked for as PopPro asks, with the
     * popup's spinner up. The reward removes the watermark and exports again, now without it (the
     * export leaves it out once it is gone), and that export is saved; a failure says so and the
     * watermark stays.
     */
    override fun onContentPathChanged(position: String) {
        watermarkPopup.progressView.visibility = View.VISIBLE
        val callback = object : RewardCallback {
            override fun onRewardEarned(tag: String?) {
                waterMarkRemoved = true
                findViewById<FrameLayout>(R.id.fl_water_mark).visibility = View.GONE
                watermarkPopup.dismiss()
                releaseMediaResources()
            }
            // A load failure is handled the same way as a display failure.
            override fun onRewardLoadFailed(tag: String?) = onAdDisplayFailed(tag)
            override fun onAdDisplayFailed(tag: String?) {
                watermarkPopup.progressView.visibility = View.GONE
                ImageLoader.showToast("Ad failed to load, please try again later")
            }
            override fun onRewardStarted(tag: String?) { watermarkPopup.progressView.visibility = View.GONE }
            override fun onRewardLoaded(tag: String?) {}
            override fun onRewardCompleted(tag: String?) {}
            override fun onRewardDismissed(tag: String?) {}
            override fun onRewardShowResult(tag: String?, result: Boolean) {}
        }
        AdRegistry.requestReward(this, position, callback)
    }

    /**
     * Removes every section effect. Releasing them and clearing the list run together on the GL
     * thread. The timeline sections and all name-keyed effect caches are cleared right away here,
     * and then undo is hidden.
     */
    fun resetEditState2() {
        findViewById<VideoView>(R.id.vv_media).queueRunnable(Runnable {
            for (filter in findViewById<VideoView>(R.id.vv_media).effectFilters) {
                filter.release()
            }
            findViewById<VideoView>(R.id.vv_media).effectFilters.clear()
        })

        findViewById<ViewEffectPosition>(R.id.view_effect_position).beanEffectPositionSection.clear()
        effectProFilters.clear()
        audioTracks.clear()
        effectPositionCache.clear()
        effectCacheByPackage.clear()
        extraParams.clear()

        isEditLoaded = false
        needUpdateVideoAdd = false

        setEffectsFragmentVisible(false)
    }

    override fun getDuration(): Long = playDuration

    override fun onPlayStart() {}

    override fun getThumbnailPath(): String? {
        return currentEditContent?.packageName
    }

    /**
     * Runs CopyFileJob on IO, and the job itself calls onResult.
     */
    suspend fun copyFile(source: String, target: String, onResult: (String) -> Unit) {
        withContext(Dispatchers.IO) { CopyFileJob(source, target, onResult).copy() }
    }

    /**
     * Reports function_use for the current tool: trim and canvas without content details, a filter
     * with only the last history entry, and an effect with the whole history.
     */
    fun logFunctionUse() {
        val fragment = currentFragment
        if (fragment is FragTrim) {
            EventTracker.trackEvent("function_use", this, "function", "trim", "source", sourceType)
        } else if (fragment is FragFilter) {
            val event: BeanEvent = buildEvent(false)
            EventTracker.trackEvent("function_use", this, "function", "filter", "package_name", event.pckName, "name",
                    event.name, "free", event.free, "source", sourceType)
        } else if (fragment is FragEffect) {
            val event: BeanEvent = buildLockEvent()
            EventTracker.trackEvent("function_use", this, "function", "effect", "package_name", event.pckName, "name",
                    event.name, "free", event.free, "source", sourceType)
        } else if (fragment is FragCanvas) {
            EventTracker.trackEvent("function_use", this, "function", "canvas", "source", sourceType, "in_function", inFunction)
        }
    }

    fun getSource(): String {
        return sourceType
    }

    /**
     * The home path passes the start flags and the ad decision. Otherwise media selection gets the
     * same resource extras. Only the home path finishes without the isFinishing check.
     */
    fun navigateAfterAd(isReturnHome: Boolean, showAd: Boolean) {
        AndroidUtils.logTagged(msg = "ShowInterAd = $showAd")
        if (isReturnHome) {
            val intent = Intent(this, ActivityHome::class.java)
            intent.putExtra("start_from_inner", true)
            intent.putExtra("from_app", true)
            intent.putExtra("inter_ad", showAd)
            startActivity(intent)
            finish()
            overridePendingTransition(com.video.editor.filto.R.anim.alpha_in, com.video.editor.filto.R.anim.alpha_out)
        } else {
            // Go back to media selection with the same resource
            val intent = Intent(this, ActivityMediaSelect::class.java)
            intent.putExtra("relation_type", relationType)
            intent.putExtra("resource_id", resourceId)
            intent.putExtra("resource_type", resourceType)
            intent.putExtra("inter_ad", showAd)
            startActivity(intent)
            if (!isFinishing) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Observes the VIP state; each change runs EditResultCoroutine on the main thread.
     */
    class ResultObserver(@JvmField val editor: ActivityMediaEdit) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            editor.lifecycleScope.launch(Dispatchers.Main) { EditResultCoroutine(this@ResultObserver, value).execute() }
        }
    }

    companion object {

        // Bit 1 and bit 2 of the mask reset the matching flag to false.
        @JvmStatic
        fun setEditFlags(activity: ActivityMediaEdit, v: Boolean, v2: Boolean, mask: Int) {
            // With v and v2 both true, mask 2 calls navigateAfterAd(true, false), which is home
            // without an interstitial; mask 3 gives (false, false).
            activity.navigateAfterAd(
                if ((mask and 1) != 0) false else v,
                if ((mask and 2) != 0) false else v2,
            )
        }

        /**
         * Applies an effect timeline event. Operation 4 clears effects, 5 undoes the newest range,
         * and any other value records and applies an effect range, reusing an already built effect
         * when one is cached. A null event is ignored.
         */
        @JvmStatic
        fun handleFilterEvent(
            activity: ActivityMediaEdit,
            effectPositionInfo: VMFilter.EffectPositionInfo?,
        ) {
            effectPositionInfo ?: return
            if (effectPositionInfo.operationInfo == 4) {
                // Time mode "complete" clears only the whole-clip effect and logs its content
                // first. Other modes log and clear every section effect.
                if (effectPositionInfo.timeMode == "complete") {
                    activity.currentCompleteFilter = null
                    val effectCompleteFilter =
                        (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter
                    if (effectCompleteFilter != null) {
                        activity.historyContents.add(activity.effectContentMap[effectCompleteFilter])
                    }
                    (activity.findChildView(R.id.vv_media) as VideoView).queueEvent(
                        ClearEffectCompleteTask(
                            activity.findChildView(R.id.vv_media) as VideoView,
                        ),
                    )
                    if ((activity.findChildView(R.id.vv_media) as VideoView).renderMode == 0x1) {
                        (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
                    }
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionWhole =
                        null
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                    activity.dispatchEffectState(false)
                } else {
                    for (effectFilter in (activity.findChildView(R.id.vv_media) as VideoView).effectFilters) {
                        activity.historyContents.add(activity.effectContentMap[effectFilter])
                    }
                    activity.resetEditState2()
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                }
                // isEffectPro is cleared when no pro effect is left or no whole-clip effect
                // exists.
                if (activity.effectProFilters.size == 0 || activity.currentCompleteFilter == null) {
                    activity.isEffectPro = false
                }
                activity.updatePlaybackState()
                (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
                return
            }
            if (effectPositionInfo.operationInfo == 0x5) {
                if ((activity.findChildView(R.id.vv_media) as VideoView).effectFilters.isEmpty()) {
                    return
                }
                EventTracker.trackEvent("n_delete_effect", activity, null, 0x4)
                // Walks the effects from the end of the list back to the first one that has a
                // range, logging each visited effect's content, even one with no range. With [A
                // with one range, B with none], B is logged and skipped, then A's range is
                // removed.
                var size = (activity.findChildView(R.id.vv_media) as VideoView).effectFilters.size
                // Undo the last time range of the topmost effect that still has one.
                while (true) {
                    val i = size - 0x1
                    if (size <= 0) {
                        return
                    }
                    val effectFilter =
                        (activity.findChildView(R.id.vv_media) as VideoView).effectFilters[i]
                    activity.historyContents.add(activity.effectContentMap[effectFilter])
                    val linkedList: MutableList<LongArray> = effectFilter.effectAddPosition
                    if (linkedList.size > 0) {
                        val pollLast = linkedList.removeAt(linkedList.size - 1)
                        val j = pollLast[0] as Long
                        // Removing an effect's last range also pops the last timeline section. It
                        // removes that section's name from the pro, reward, built-effect, position
                        // and package caches. If it was the only effect, the edit flags reset and
                        // undo is hidden.
                        if (linkedList.size == 0) {
                            val poll =
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection.pollLast()
                            if (poll != null) {
                                val name = poll.name
                                if (name != null) {
                                    activity.effectProFilters.remove(name)
                                    if (activity.effectProFilters.size == 0 && activity.currentCompleteFilter == null) {
                                        activity.isEffectPro = false
                                    }
                                    activity.effectRewardFilters.remove(name)
                                    activity.updatePlaybackState()
                                    activity.audioTracks.remove(name)
                                    activity.effectPositionCache.remove(name)
                                    val remove = activity.extraParams.remove(name)
                                    if (remove != null && remove.isNotEmpty()) {
                                        activity.effectCacheByPackage.remove(remove)
                                    }
                                }
                            }
                            if ((activity.findChildView(R.id.vv_media) as VideoView).effectFilters.size == 0x1) {
                                activity.isDynamicContent = false
                                activity.effectEdited = false
                                activity.setEffectsFragmentVisible(false)
                            }
                            (activity.findChildView(R.id.vv_media) as VideoView).queueRunnable(
                                ReleaseLastEffectRunnable(activity),
                            )
                        }
                        (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                        val player = activity.player
                        if (player != null) {
                            // Seeks to the removed range's start divided by 1000 minus the clip
                            // start; 5000000 with a start of 2000 gives 3000.
                            val position = (j / 0x3e8) -
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).mediaStartPosition
                            val exoPlayer = player.player
                            exoPlayer.seekTo(exoPlayer.currentWindowIndex, position)
                        }
                        return
                    }
                    size = i
                }
            } else {
                // Every other operation logs the content and marks the effect as edited, which the
                // back dialog and save reports read.
                activity.historyContents.add(effectPositionInfo.effect)
                activity.fragmentShown = true
                activity.effectEdited = true
                effectPositionInfo.effect?.let { beanEffectContent ->
                    val str = beanEffectContent.defaultText
                    activity.isDynamicContent =
                        beanEffectContent.contentSnapshot?.useType == "dynamic"
                    // Reuse needs both the built effect and its timeline position under the
                    // effect's name. Otherwise addFilterTask builds the effect in a coroutine.
                    if (activity.audioTracks.containsKey(str) && activity.effectPositionCache.containsKey(
                            str,
                        )
                    ) {
                        activity.setEffectsFragmentVisible(true)
                        val effectFilter2 = activity.audioTracks[str]
                        val beanEffectPosition = activity.effectPositionCache[str]
                        if (effectFilter2 != null && beanEffectPosition != null) {
                            // Move the cached effect and its position to the top of their lists.
                            val linkedList2 =
                                (activity.findChildView(R.id.vv_media) as VideoView).effectFilters
                            val indexOf: Int = linkedList2.indexOf(effectFilter2)
                            if (indexOf != -0x1) {
                                linkedList2.add(linkedList2.removeAt(indexOf))
                            }
                            val linkedList3 =
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection
                            val indexOf2: Int = linkedList3.indexOf(beanEffectPosition)
                            if (indexOf2 != -0x1) {
                                linkedList3.add(linkedList3.removeAt(indexOf2))
                            }
                            when (effectPositionInfo.operationInfo) {
                                1 -> {
                                    // Operation 1 opens a range at the position, with
                                    // Long.MIN_VALUE as its open end, which onRangeChanged also
                                    // treats as open.
                                    effectFilter2.effectAddPosition.add(longArrayOf(effectPositionInfo.position, Long.MIN_VALUE))
                                }

                                2 -> {
                                    // Operation 2 closes the newest range at the position and
                                    // records the use for the save report. It also counts a paid
                                    // click unless the content has lockType 1.
                                    activity.positionHistory.add(0)
                                    val linkedList4 =
                                        effectFilter2.effectAddPosition
                                    linkedList4[linkedList4.size - 1][1] = effectPositionInfo.position
                                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                                    activity.filterUseCacheList.add(
                                        FilterWrapper(
                                            effectFilter2,
                                            beanEffectContent,
                                            true,
                                        ),
                                    )
                                    EventTracker.trackUseOperation("effect", activity.sourceType, activity)
                                    if (beanEffectContent.lockType != 0x1) {
                                        activity.incrementPaidClickCount()
                                    }
                                }

                                3 -> {
                                    AndroidUtils.logTagged(
                                        msg = "something wrong effect all can't be cached"
                                    )
                                }
                            }
                        }
                        return@let
                    }
                    activity.lifecycleScope.launch {
                        activity.addFilterTask(beanEffectContent, effectPositionInfo, str)
                    }
                }
            }
        }

        /**
         * Updates the pro flags when content is picked, then shows or hides the pro hint.
         */
        @JvmStatic
        fun handleContentSelected(
            activity: ActivityMediaEdit,
            obj: Any?,
            filterConfig: EffectFilter?,
        ) {
            // Lock flags change only for a BeanEditContent while subStatus2 is 0. The
            // watermark decision below still runs in every case.
            if (BaseConfig.subStatus2 == 0x0 && obj is BeanEditContent) {
                when (obj.type) {
                    "sticker" -> {
                        if (obj.lockType == 0x2 || obj.lockType == 0x3) {
                            activity.hasLockedSticker = true
                            val appInfo = AppInfo
                            appInfo.proItemClickCount = appInfo.proItemClickCount + 0x1
                            activity.reportProContentUse()
                        }
                    }

                    "filter" -> {
                        // This evaluates to true only for lockType 3, because lockType 2, or any
                        // value other than 3, makes the inner test true.
                        activity.isBackPressed =
                            !(obj.lockType == 0x2 || obj.lockType != 0x3)
                    }

                    "effect" -> {
                        // Lock 3 marks the effect as pro and caches it by name. Lock 2 caches it
                        // as a reward effect that is not pro. Any other lock clears isEffectPro.
                        // Without a filter, nothing changes.
                        if (filterConfig != null) {
                            if (obj.lockType != 0x2) {
                                if (obj.lockType != 0x3) {
                                    activity.isEffectPro = false
                                } else {
                                    activity.isEffectPro = true
                                    activity.effectProFilters[obj.defaultText] = filterConfig
                                }
                            } else {
                                activity.isEffectPro = false
                                activity.effectRewardFilters[obj.defaultText] = filterConfig
                            }
                        }
                    }

                    else -> {}
                }
            }
            // With no flag set the hint fades out. With a flag set, the hint shows unless the
            // sticker panel is visible.
            if (!activity.isBackPressed && !activity.isEffectPro && !activity.hasLockedSticker) {
                activity.fadeOutWaterMark()
            } else if (!activity.hasSticker()) {
                activity.showMaskAnimation()
            }
        }

        @JvmStatic
        fun refreshEffectState(activity: ActivityMediaEdit) {
            activity.updatePlaybackState()
        }

        /**
         * These accessors give helpers outside this class the popups, bindings, panels and the
         * event view model.
         */
        @JvmStatic
        fun getEditorTimeline(activity: ActivityMediaEdit): SaveProgressPopup =
            activity.mediaDialog

        @JvmStatic
        fun getEffectBinder(activity: ActivityMediaEdit): WatermarkPopup =
            activity.watermarkPopup

        @JvmStatic
        fun getVideoEditBinding(activity: ActivityMediaEdit): MediaEditBinding = activity.binding

        @JvmStatic
        fun getFilterPanelView(activity: ActivityMediaEdit): View = activity.filterPanelBinding

        @JvmStatic
        fun getEffectPanelView(activity: ActivityMediaEdit): View = activity.effectPanelBinding

        @JvmStatic fun getVmEvent(activity: ActivityMediaEdit): VMEvent = activity.getEventViewModel()

        /**
         * Runs showToolPanel, which closes the named tool.
         */
        @JvmStatic fun applyTabSelection(activity: ActivityMediaEdit, str: String) {
            activity.showToolPanel(str)
        }

        /**
         * Prunes effects. Section effects with no range left are released and removed, and the
         * whole-clip effect is handled the same way; currentCompleteFilter is cleared whenever a
         * whole-clip effect exists. Entries whose filter is not ready are then dropped from the
         * timeline and from every name-keyed or package-keyed effect map.
         */
        @JvmStatic fun cleanUnusedEffects(activity: ActivityMediaEdit) {
            val iterator =
                (activity.findChildView(R.id.vv_media) as VideoView).effectFilters.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.effectAddPosition.isEmpty()) {
                    next.release()
                    iterator.remove()
                }
            }
            if ((activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter != null) {
                val effectCompleteFilter =
                    (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter!!
                if (effectCompleteFilter.effectAddPosition.isEmpty()) {
                    effectCompleteFilter.release()
                    (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter =
                        null
                }
                activity.currentCompleteFilter = null
                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.let { viewEffectPosition ->
                    val beanEffectPositionWhole = viewEffectPosition.beanEffectPositionWhole
                    if (beanEffectPositionWhole != null && !beanEffectPositionWhole.gpuImageFilter.isReady()) {
                        (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.let {
                            it.beanEffectPositionWhole = null
                        }
                    }
                }
            }
            val iterator2 =
                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection.iterator()
            while (iterator2.hasNext()) {
                if (!iterator2.next().gpuImageFilter.isReady()) {
                    iterator2.remove()
                }
            }
            val iterator3 = activity.effectProFilters.keys.iterator()
            while (iterator3.hasNext()) {
                val next2 = iterator3.next()
                val effectFilter = activity.effectProFilters[next2]
                if (effectFilter != null && !effectFilter.isReady()) {
                    iterator3.remove()
                }
            }
            val iterator4 = activity.effectRewardFilters.keys.iterator()
            while (iterator4.hasNext()) {
                val next3 = iterator4.next()
                val effectFilter2 = activity.effectRewardFilters[next3]
                if (effectFilter2 != null && !effectFilter2.isReady()) {
                    iterator4.remove()
                }
            }
            val iterator5 = activity.audioTracks.keys.iterator()
            while (iterator5.hasNext()) {
                val next4 = iterator5.next()
                val effectFilter3 = activity.audioTracks[next4]
                if (effectFilter3 != null && !effectFilter3.isReady()) {
                    iterator5.remove()
                    // A dropped built effect also loses its cached timeline position.
                    activity.effectPositionCache.remove(next4)
                }
            }
            val iterator6 = activity.effectCacheByPackage.keys.iterator()
            while (iterator6.hasNext()) {
                val next5 = iterator6.next()
                val effectFilter4 = activity.effectCacheByPackage[next5]
                if (effectFilter4 != null && !effectFilter4.isReady()) {
                    iterator6.remove()
                    activity.effectCacheByPackage.remove(next5)
                }
            }
        }

        /**
         * Queues MediaEditCleanupTask on the GL thread and requests a frame so the queue runs.
         */
        @JvmStatic fun refreshVideoView(activity: ActivityMediaEdit) {
            (activity.findChildView(R.id.vv_media) as VideoView).queueRunnable(
                MediaEditCleanupTask(
                    activity,
                ),
            )
            (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
        }

        /**
         * Keeps the save job so onClick can ignore clicks while it runs.
         */
        @JvmStatic fun initAutoSave(activity: ActivityMediaEdit) {
            activity.saveJob = activity.lifecycleScope.launch {
                SaveMediaCoroutine(activity).save()
            }
        }
    }
}

/**
 * Converts dp to px using the system display metrics rather than this activity's; at density 3,
 * 6f.dp is 18f.
 */
private val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

