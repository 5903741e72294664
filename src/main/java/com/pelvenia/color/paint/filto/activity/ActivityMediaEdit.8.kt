package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.d.d.d.f.x.c.c.DDDDDDVVVoxActivity
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R as EditorR
import app.media.edit.listener.ToolTabSelectListener
import app.media.edit.listener.CanvasChangeObserver
import app.media.edit.listener.EditContentObserver
import app.media.edit.listener.EditContentObserver2
import app.media.edit.listener.EditResultCoroutine
import app.media.edit.listener.FilterChangeObserver
import app.media.edit.listener.MediaEditSetup
import app.media.edit.listener.StickerTimeObserver
import app.media.edit.listener.TextValueObserver
import app.media.edit.listener.TimeModeObserver
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.util.SingleMediaScanner
import app.category.items.DataPreloader
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.gpu.overlay.EffectFilter
import app.popup.RateUsPopup
import app.popup.SaveProgressPopup
import app.popup.WatermarkPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import java.util.HashMap
import java.util.LinkedList
import java.util.Random

class ActivityMediaEdit : BaseActivity(), View.OnClickListener,
    MediaEditorHost, PlaybackListener, ActionListener, ContentListener, LoadListener, PanelListener,
    StickerEditListener {

    var lastPlayPosition: Long = 0

    var lastEditingType: String = "video"
    var pendingTasks = LinkedList<Runnable>()
    var editHistory = LinkedList<BeanEditContent>()
    var mediaSource: MediaSource? = null

    var isEditing = false
    var isEffectMode = false

    var creationType = ""

    val watermarkPopup by lazy { WatermarkPopup(this) }
    var isMuted = false
    var currentFragment: FragBase? = null

    lateinit var singleMediaScanner: SingleMediaScanner

    val stickerViewModel by lazy {
        ViewModelProvider(this)[VMSticker::class.java]
    }

    val canvasViewModel by lazy {
        ViewModelProvider(this)[VMCanvas::class.java]
    }

    val saveProgressPopup: SaveProgressPopup by lazy {
        SaveProgressPopup(this)
    }

    val filterViewModel by lazy {
        ViewModelProvider(this)[VMFilter::class.java]
    }

    val guideForItemClick by lazy {
        findViewById<View>(R.id.guide_for_item_click_layout)
    }

    val guideForCategoryClick by lazy {
        findViewById<View>(R.id.guide_for_category_click_layout)
    }

    val vGuide by lazy {
        findViewById<View>(R.id.v_guide)
    }

    val mainHandler = Handler(Looper.getMainLooper())
    var mediaType = "video"
    var resourceType: String? = null
    lateinit var relationType: String

    var isGuideShown = false
    var effectGuideShown = false
    var filterGuideShown = false

    var hasInnerSource = false

    var videoWidth = 0
    var videoHeight = 0

    val effectProFilters: HashMap<String, EffectFilter> = HashMap()
    val audioTracks: HashMap<String, EffectFilter> = HashMap()
    var extraParams: HashMap<String, String>? = null
    var filterContents: HashMap<EffectFilter, BeanEditContent>? = null

    lateinit var resourceId: String

    val rateUsPopup by lazy {
        RateUsPopup(this)
    }

    var effectPanelLoadJob = false

    var unsubscribeAtAftAd: Boolean = false

    var sourceType = "video"
    var ratio = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity reads the bean back from its saved state under the same key that
        // onSaveInstanceState writes. Otherwise it comes from the launching intent.
        mediaSource = if (savedInstanceState != null) {
            savedInstanceState.getParcelable("intent_edit_bean")
        } else {
            intent.getParcelableExtra("intent_edit_bean")
        }
        
        // Without a bean there is nothing to edit, so the screen hands off to the home screen and
        // returns before any view or field setup. From here on the later mediaSource!! calls
        // cannot meet null.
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
        
        e.a.a.b.l.a(e.a.a.b.l.e, this, "fpPV6Xtz7dRg7Dm2eWGKIKycOU53YvlJ", false, 0L, null, null, 60)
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
        // Null resource fields become empty strings, so the checks below compare against "" and
        // never against null.
        resourceType = mediaSource!!.resourceType ?: ""
        resourceId = mediaSource!!.resourceId ?: ""
        relationType = mediaSource!!.relationType ?: ""
        
        creationType = BaseConfig.creationType ?: ""
        // An empty configured creation type falls back to the resource: no resource id means
        // "album", any id means "recommend".
        if (creationType.isEmpty()) {
            creationType = if (resourceId.isEmpty()) "album" else "recommend"
        }
        
        EventTracker.trackEvent(
            "Edit_Source",
            this,
            "source", sourceType,
            "creation_type", creationType
        )
        
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).setMediaIsVideo(sourceType == "video")
        // This one-shot guide flag is cleared before the guide shows, so the guide appears once
        // across launches. Clearing the resource fields also leaves resourceType matching no
        // branch of the tab preselection below, so no tool tab is opened under the guide.
        if (GuideConfig.needShowCategoryClickTip) {
            GuideConfig.needShowCategoryClickTip = false
            guideForCategoryClick.visibility = View.VISIBLE
            vGuide.visibility = View.VISIBLE
            if (sourceType == "photo") {
                val lp = findViewById<LinearLayout>(R.id.guide_4_ll).layoutParams
                if (lp is ConstraintLayout.LayoutParams) {
                    lp.leftToLeft = EditorR.id.v_holder_3
                    lp.rightToRight = EditorR.id.v_holder_3
                }
            }
            resourceType = ""
            resourceId = ""
            relationType = ""
        }
        
        lifecycleScope.launch(block = MediaEditSetup(this))
        
        val viewModel = ViewModelProvider(this)[VMPackage::class.java]
        viewModel.viewModelScope.launch(Dispatchers.IO, block = DataPreloader(viewModel, sourceType))

        // Video adds a leading Trim tab, so every shared tool sits one index later for video than
        // for photo. For example, Filters is tab 1 for video and tab 0 for photo.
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
        
        // Titles and icons are paired by index when the tabs are built, so both arrays must keep
        // the same length and order.
        if (filterTypes.size != filterImages.size) {
            throw RuntimeException("title and image of tool's length is not equals")
        }
        // The listener is attached before the tabs exist. Each tab is added with selected=false,
        // so the only selection comes from the preselection below.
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
            findViewById<TabLayout>(R.id.tl_media_tool_type).addTab(tab, false)
        }
        // Preselect the tool tab that matches the opened resource
        when (resourceType) {
            "filter" -> if (sourceType == "video") {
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
                        1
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
        // The activity is the lifecycle owner, so these observers stop receiving updates once it
        // is destroyed.
        filterViewModel.contentLiveData.observe(this, EditContentObserver(this))
        filterViewModel.filterMode.observe(this, FilterChangeObserver(this))
        filterViewModel.timeMode.observe(this, TimeModeObserver(this))
        canvasViewModel.textValue.observe(this, TextValueObserver(this))
        canvasViewModel.canvasChangeValue.observe(this, CanvasChangeObserver(this))
        filterViewModel.addContentLiveData.observe(this, EditContentObserver2(this))
        stickerViewModel.stickerTime.observe(this, StickerTimeObserver(this))

        if (BaseConfig.subStatus2 != 1) {
            val randomNum = Random(10)
            val isPlay = randomNum.nextInt()
            if (isPlay == 3) {
                DDDDDDVVVoxActivity.g(this, "548a2072e224c395", true)
            }
        }

        // Every change of the VIP state starts a new coroutine on the main thread.
        vipViewModel.vipStateLiveData.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main, block = EditResultCoroutine(this, it))
        })
    }

    override fun onDestroy() {
        // The scanner is lateinit and may never have been assigned, so it is checked before it is
        // touched. It is disconnected only while it is still connected.
        if (::singleMediaScanner.isInitialized) {
            if (singleMediaScanner.scannerConnection.isConnected) {
                singleMediaScanner.scannerConnection.disconnect()
            }
        }
        fadeOutWaterMark()
        watermarkPopup.dismiss()
        saveProgressPopup.dismiss()
        // This drops any runnable posted by dispatchEffectState that has not run yet, so none
        // touches fragments after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        rateUsPopup.dismiss()
        // The conversion cache exists only for converted photos.
        if (mediaSource?.photoConvert == true) {
            AndroidUtils.deleteConvertCache(this)
        }
        super.onDestroy()
    }

    // The back key is consumed here
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for the down event keeps the default back handling from running for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // isMuted is true only between onResume and onPause.
        isMuted = false
    }

    override fun onResume() {
        super.onResume()
        isMuted = true
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is the key that onCreate reads back on recreation.
        outState.putParcelable("intent_edit_bean", mediaSource)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        AndroidUtils.logTagged(msg = "edit==onVideoSizeChanged")
        // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            mediaSource?.let {
                it.width = width
                it.height = height
                // The ratio uses float division. For example, 1920 x 1080 gives about 1.778. A
                // height of 0 gives Infinity rather than an exception.
                ratio = it.width.toFloat() / it.height
                loadMediaBitmap(
                    "video",
                    it.width,
                    it.height
                )
            }
        }

    }

    override fun onStickerStart(beanStickerTimeWrapper: BeanStickerTimeWrapper) {
        // postValue may be called from any thread. Observers receive the value on the main thread,
        // and rapid posts can merge into the latest one.
        stickerViewModel.stickerTime.postValue(beanStickerTimeWrapper)
    }

    override fun removeContent(firstItem: BeanEditContent) {
        // The item-click guide is tried at most once per activity instance. The in-memory flag is
        // set only when the effect fragment is actually visible.
        if (filterGuideShown) {
            return
        }
        if (currentFragment is FragEffect) {
            if (currentFragment!!.isVisible) {
                filterGuideShown = true
                // The stored flag is cleared before the guide shows, so the guide appears once
                // across launches as well.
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
     * The effect state is stored at once. Fragment notification goes through the runnable, which
     * runs inline on the main thread and is posted to it from any other thread.
     */
    fun dispatchEffectState(b: Boolean) {
        isEffectMode = b
        val runnable = Runnable {
            // The effects fragment is looked up by a tag equal to the effects tool title string,
            // so it must be added under exactly that text. The lookup happens when the runnable
            // runs, not when it is created.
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
}
