/*
 * Hosts the home screen: a banner carousel, a pager of category pages, a settings tab and an error
 * view with retry. Until real data arrives, a placeholder fragment fills the pager area. retryLoad
 * runs the sync steps in order on IO, then hands the category list to loadCategories.
 * loadCategories either builds the banner and category pager through setupHomeItems or shows the
 * error view. The banner page callback, scheduleAutoScroll and the lifecycle flags isPaused and
 * isResumed work together to auto-advance the carousel and log impressions while the screen is
 * visible. Many interface members are empty stubs returning null, zero or an empty string.
 */
package com.pelvenia.color.paint.filto.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ads.interstitial.InterstitialAdActivity
import com.video.editor.filto.R
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.adapter.AdapterHomeBanner
import com.pelvenia.color.paint.filto.adapter.AdapterPagerHomeItem
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.fragment.FragAppSetting
import com.pelvenia.color.paint.filto.view.AvTextViewHomeDiscover
import com.pelvenia.color.paint.filto.view.AvTextViewHomeSetting
import com.pelvenia.color.paint.filto.view.ViewFlashLighting
import com.google.android.material.appbar.AppBarLayout
import me.grantland.widget.AutofitTextView
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.MediaEditorHost
import app.editor.listener.ReadyListener
import app.gpu.overlay.EffectFilter
import app.media.edit.listener.HomeAppBarHeightProvider
import app.media.edit.listener.HomeBannerAdapterProvider
import app.media.edit.listener.HomeBannerPagerProvider
import app.media.edit.listener.HomeGuideInflater
import app.media.edit.listener.HomeItemFragmentProvider
import app.media.edit.listener.HomePopupFactory
import app.media.edit.listener.HomeRecommendShower
import app.media.edit.listener.HomeRetryViewUpdater
import app.prefs.store.BaseConfig
import app.prefs.store.CategoryNewStatus
import app.prefs.store.GuideConfig
import app.sync.AdCountSyncTask
import app.sync.CategoryItemRefresher
import app.sync.ContentRepository
import app.sync.DailyCheckTask
import app.sync.ExtensionCategorySync
import app.sync.loadHomeRecommend
import app.sync.loadLanguage
import app.sync.processRecommendItem
import ext.lifecycle.ActivityReleaser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityHomeIntentFlagReader
import unnamed.IndicatorDimens
import java.io.File
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

/**
 * Implements several listener and host interfaces, but only onClick, onItemClick, onReady and
 * setRecommendItem do real work; the rest return fixed values.
 */
class ActivityHome : BaseActivity(R.layout.activity_home), View.OnClickListener, ReadyListener,
    OnItemClickListener, MediaEditorHost {

    /**
     * Registered in onCreate and unregistered in onDestroy; each broadcast it receives starts
     * retryLoad.
     */
    private var connectivityReceiver: ConnectivityReceiver? = null
    /**
     * Set at the start of retryLoad and cleared in showErrorState, so a retry cannot start while
     * one is still running.
     */
    private var isRetrying = false
    /**
     * Holds the indicator dot highlighted last, so the next page change can turn it back to the
     * unselected look; it is reset whenever the dots are rebuilt.
     */
    private var m: View? = null
    /**
     * Set in onPause and cleared in onResume and onNewIntent; scheduleAutoScroll posts the next
     * scroll only while this is false.
     */
    private var isPaused = false
    /**
     * Absolute app bar offset from the offset listener; banner impressions are logged only while
     * it is at most 10.
     */
    private var scrollOffset = 0
    /**
     * Carries the auto-scroll task and the delayed retry view update; onDestroy clears everything
     * posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each flag comes from an ActivityHomeIntentFlagReader with its own index and is computed
     * once, on first access.
     */
    private val isDebugLazy = lazy(ActivityHomeIntentFlagReader(2, this))
    private val interAdEnabledLazy = lazy(ActivityHomeIntentFlagReader(0, this))
    private val isFromAppLazy = lazy(ActivityHomeIntentFlagReader(1, this))
    private val homeItemFragmentLazy = lazy(HomeItemFragmentProvider.factory)
    /**
     * One shared task instance, so removeCallbacks in scheduleAutoScroll can find and cancel the
     * copy posted earlier.
     */
    private val autoScrollTaskLazy = lazy(HomeBannerPagerProvider(this))
    val loadingDialogLazy = lazy(HomePopupFactory(this))
    private val homeGuideViewLazy = lazy(HomeGuideInflater(this))
    private val bannerAdapterLazy = lazy(HomeBannerAdapterProvider(this))
    private val indicatorWidthLazy = lazy(IndicatorDimens.width)
    private val indicatorHeightLazy = lazy(IndicatorDimens.height)
    private val indicatorMarginLazy = lazy(IndicatorDimens.margin)
    /**
     * Compared with scrollOffset to decide when the pro icon fades out or back in.
     */
    private val proIconOffsetLazy = lazy(HomeAppBarHeightProvider(this))

    /**
     * Starts at -1 so the first onPageSelected, for position 0, is not skipped as a repeat.
     */
    private var currentBannerPosition = -1
    /**
     * Gates banner impression logging; cleared in onPause and set again in onResume.
     */
    private var isResumed = true

    /**
     * Moves the pager forward one page with a smooth scroll; positions past the last item are
     * mapped back by the modulo in onPageSelected.
     */
    class AutoScrollRunnable(private val viewPager: ViewPager2) : Runnable {
        override fun run() = viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    /**
     * Created once and reused by every initBannerData call, which only swaps in new data.
     */
    private val bannerAdapter: AdapterHomeBanner by bannerAdapterLazy

    /**
     * Shown once in onCreate when the guide flag is set; hidden by any user interaction or by
     * opening the settings tab.
     */
    private val homeGuideView: View by homeGuideViewLazy

    override fun attachFragment(frag: Fragment, visible: Boolean) {}

    private fun beginTransaction(): FragmentTransaction = supportFragmentManager.beginTransaction()

    /**
     * The selected dot is 1.6 times wider, truncated to an int: for example a width of 7 gives
     * 11.2, which becomes 11. The height stays the same and each dot gets the same start margin.
     */
    private fun createIndicatorParams(
        isSelected: Boolean
    ): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            if (isSelected) (indicatorWidthLazy.value * 1.6f).toInt() else indicatorWidthLazy.value,
            indicatorHeightLazy.value
        ).apply { marginStart = indicatorMarginLazy.value }

    override fun getStartTime(): Long = 0L

    /**
     * Looks up today's banner items by the date string, for example "2024-03-05". The ENGLISH
     * locale keeps the digits Western. It then builds one dot per item and binds the items to the
     * banner pager.
     */
    private suspend fun initBannerData() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis())
        val bannerItems = AppDatabase.getDatabase().getDao().getBannerItems(today)
        val count = bannerItems.size
        // A later sync rebuilds the dots, so the old ones go first.
        findViewById<LinearLayout>(R.id.ll_home_banner_indicator).removeAllViews()
        // The dot held here was just removed from the layout, so it must not be touched again.
        m = null
        for (i in 0 until count) {
            val indicator = View(this).apply {
                setBackgroundResource(R.drawable.bg_home_banner_indicator_un_sel)
                // The first dot gets the wide size but still the unselected background;
                // onPageSelected later gives it the selected look.
                layoutParams = if (i == 0) createIndicatorParams(true) else createIndicatorParams(false)
            }
            findViewById<LinearLayout>(R.id.ll_home_banner_indicator).addView(indicator)
        }
        val vpBanner = findViewById<ViewPager2>(R.id.vp_home_banner)
        // The page callback is registered with the first binding only.
        val firstBind = vpBanner.adapter == null
        vpBanner.adapter = bannerAdapter
        bannerAdapter.setNewInstance(bannerItems)
        findViewById<ViewFlashLighting>(R.id.v_home_banner_loading_holder_view).visibility = View.GONE
        // Registered only on the first binding, so repeated syncs do not stack duplicate
        // callbacks.
        if (firstBind) findViewById<ViewPager2>(R.id.vp_home_banner).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Repeat notices for the same page are ignored, so impressions and timer resets
                // happen once per page.
                if (currentBannerPosition == position) return
                currentBannerPosition = position
                // Guards the modulo below against division by zero when the data is empty.
                if (bannerAdapter.data.isEmpty()) return
                // Maps the pager position onto the data: with 3 items, position 4 gives index 1.
                val item = bannerAdapter.data[position % bannerAdapter.data.size] as BeanHomeRecommendItemV2
                val index = position % bannerAdapter.data.size
                // Logs only when the app bar is nearly expanded and the screen is resumed, so
                // hidden banners are not counted.
                if (scrollOffset <= 10 && isResumed) {
                    EventTracker.trackEvent(
                        "show_home_banner", this@ActivityHome, *arrayOf(
                            "title", item.bannerTitle ?: "",
                            "index", index,
                            "type", item.bannerType ?: ""
                        )
                    )
                }
                // Every page change, whether manual or automatic, restarts the 5 second timer.
                scheduleAutoScroll()
                val dotIndex = position % bannerAdapter.data.size
                m?.let {
                    it.setBackgroundResource(R.drawable.bg_home_banner_indicator_un_sel)
                    it.layoutParams = createIndicatorParams(false)
                }
                // The dot is looked up only if the index is below the number of dots in the row.
                if (dotIndex < findViewById<LinearLayout>(R.id.ll_home_banner_indicator).childCount) {
                    val activeDot = findViewById<LinearLayout>(R.id.ll_home_banner_indicator).getChildAt(dotIndex)
                    activeDot?.let {
                        it.setBackgroundResource(R.drawable.bg_home_banner_indicator_sel)
                        it.layoutParams = createIndicatorParams(true)
                    }
                    m = activeDot
                }
            }
        })
    }

    /**
     * Builds the banner first, then swaps the placeholder fragment for the real category pager.
     */
    private suspend fun setupHomeItems(categoryItems: List<BeanCategoryItem>) {
        initBannerData()
        findViewById<FrameLayout>(R.id.fl_mock_pager).visibility = View.GONE
        // Removes the same lazily created fragment instance that onCreate added to the placeholder
        // container.
        supportFragmentManager.beginTransaction().remove(homeItemFragmentLazy.value).commitAllowingStateLoss()
        findViewById<ViewPager2>(R.id.vp_home_item).visibility = View.VISIBLE
        val homeItemAdapter = AdapterPagerHomeItem(categoryItems, supportFragmentManager, lifecycle)
        // Swiping is turned off, so users cannot move between category pages by dragging.
        findViewById<ViewPager2>(R.id.vp_home_item).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.vp_home_item).adapter = homeItemAdapter
        // The first child of a ViewPager2 is checked with a soft cast, and over-scroll glow is
        // turned off only when it is a RecyclerView.
        val recyclerView = findViewById<ViewPager2>(R.id.vp_home_item).getChildAt(0)
        (recyclerView as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * A list holding only the "-1" item that retryLoad adds when nothing was loaded leads to
     * DailyCheckTask. Any other list goes straight to setupHomeItems.
     */
    private suspend fun loadCategories(categoryItems: List<BeanCategoryItem>) {
        if (categoryItems.size != 1 || categoryItems[0].id != "-1") {
            setupHomeItems(categoryItems)
            return
        }
        // If the check returns true, the placeholder list is shown anyway; otherwise the network
        // state picks the error view variant.
        withContext(Dispatchers.IO) { DailyCheckTask() }.let {
            if (it) {
                setupHomeItems(categoryItems)
            } else {
                // Network types map to 1 for wifi, 2 for mobile and 3 otherwise, with 3 also
                // covering no network. Types 1 and 2 call showErrorState(false); type 3 calls
                // showErrorState(true).
                val cm = getSystemService("connectivity") as ConnectivityManager
                val activeNetworkInfo = cm.activeNetworkInfo
                val networkType = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> 1
                        ConnectivityManager.TYPE_MOBILE -> 2
                        else -> 3
                    }
                } else {
                    3
                }
                if (networkType == 1 || networkType == 2) {
                    showErrorState(false)
                } else if (networkType == 3) {
                    showErrorState(true)
                }
            }
        }
    }

    /**
     * Runs the full sync on the main dispatcher and sends each blocking step to IO. It shows a
     * spinner in place of the retry text while it works.
     */
    private fun retryLoad() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The check and the set both happen on the main thread, so retry taps and connectivity
            // broadcasts that arrive together start only one run.
            if (isRetrying) return@launch
            findViewById<View>(R.id.v_sub_icon_holder).isClickable = true
            isRetrying = true
            findViewById<TextView>(R.id.tv_retry).text = ""
            findViewById<ProgressBar>(R.id.pb_retry_loading).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_home_error).visibility = View.GONE
            // The steps run one after another in this order; each one finishes before the next
            // begins.
            withContext(Dispatchers.IO) { ExtensionCategorySync.sync() }
            ContentRepository.syncContent()
            withContext(Dispatchers.IO) { loadLanguage() }
            withContext(Dispatchers.IO) { loadHomeRecommend() }
            withContext(Dispatchers.IO) { AdCountSyncTask.run() }
            // Falls back to "en" when no language code is stored, for both the recommendation and
            // the category lookup.
            val languageCode = BaseConfig.languageCode2 ?: "en"
            val recommendItem = withContext(Dispatchers.IO) { processRecommendItem(languageCode) }
            // Returns early on a null item, so a failed recommendation lookup does not stop the
            // category load.
            showRecommendDialog(this@ActivityHome, recommendItem)
            // Copied into a list that the placeholder below can be added to.
            val categoryItems = withContext(Dispatchers.IO) {
                CategoryItemRefresher(languageCode).refresh()
            }.toMutableList()
            // An empty result is replaced by a single "hot" item with id "-1", which
            // loadCategories treats as the placeholder case.
            if (categoryItems.isEmpty()) {
                categoryItems.add(
                    BeanCategoryItem(
                        "-1",
                        0,
                        "hot",
                        0,
                        "",
                        "",
                        getString(R.string.home_category_hot),
                        false,
                        ""
                    )
                )
            }
            loadCategories(categoryItems)
        }
    }

    /**
     * Cancels any pending scroll before posting a new one, so at most one auto-scroll is queued.
     * It does nothing once the activity is destroyed.
     */
    private fun scheduleAutoScroll() {
        if (isDestroyed) return
        mainHandler.removeCallbacks(autoScrollTaskLazy.value)
        // The banner advances every 5000 ms while the screen is not paused.
        if (!isPaused) mainHandler.postDelayed(autoScrollTaskLazy.value, 5000L)
    }

    /**
     * Always logs the flag, but opens the interstitial screen only when it is true.
     */
    private fun showInterAd(showInterAd: Boolean) {
        AndroidUtils.logTagged(msg = "ActivityHome showInterAd ${showInterAd}")
        if (showInterAd) {
            InterstitialAdActivity.launch(this, "YOUR_INTER_AD_UNIT_ID", true)
        }
    }

    /**
     * Adds the settings fragment once under the tag "frag_setting", then only shows or hides it,
     * so its state survives tab switches.
     */
    private fun toggleSettingFragment(show: Boolean) {
        val frag = supportFragmentManager.findFragmentByTag("frag_setting")
        if (show) {
            findViewById<FrameLayout>(R.id.fl_setting_container).visibility = View.VISIBLE
            if (frag == null) {
                beginTransaction().add(R.id.fl_setting_container, FragAppSetting(), "frag_setting").commitAllowingStateLoss()
            } else {
                beginTransaction().show(frag).commitAllowingStateLoss()
            }
        } else {
            findViewById<FrameLayout>(R.id.fl_setting_container).visibility = View.GONE
            frag?.let { beginTransaction().hide(it).commitAllowingStateLoss() }
        }
    }

    /**
     * Ends any retry in progress, hides the category pager and shows the error view. After 300 ms
     * it hands the show flag to HomeRetryViewUpdater.
     */
    private fun showErrorState(show: Boolean) {
        isRetrying = false
        findViewById<ViewPager2>(R.id.vp_home_item).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_home_error).visibility = View.VISIBLE
        findViewById<View>(R.id.v_sub_icon_holder).isClickable = false
        mainHandler.postDelayed(HomeRetryViewUpdater(this, show), 300L)
    }

    override fun getMediaSourcesByType(albumName: String): LinkedList<MediaSource>? = null

    override fun applyContent(firstItem: BeanEditContent) {}

    /**
     * Resets subStatus2 to 0 before the normal back handling.
     */
    override fun onBackPressed() {
        BaseConfig.subStatus2 = 0
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // Passing null opens media selection with empty relation, resource and type extras.
            R.id.ll_home_bottom_create_new -> setRecommendItem(null)
            R.id.ll_home_bottom_discover -> {
                toggleSettingFragment(false)
                updateBottomTabs(0)
            }
            R.id.ll_home_bottom_setting -> {
                homeGuideView.visibility = View.GONE
                updateBottomTabs(1)
                toggleSettingFragment(true)
            }
            // Uses the same guarded path as connectivity broadcasts.
            R.id.tv_retry -> retryLoad()
            R.id.v_sub_icon_holder -> {
                showPromoDialog("home_page", "")
            }
        }
    }

    /**
     * Index 0 highlights Discover and 1 highlights Settings by swapping icon drawables and text
     * shaders; any other index changes nothing.
     */
    private fun updateBottomTabs(selectedIndex: Int) {
        when (selectedIndex) {
            0 -> {
                findViewById<ImageButton>(R.id.ll_home_bottom_discover_icon)
                    .setBackgroundResource(R.drawable.filto_android150_2)
                findViewById<ImageButton>(R.id.ll_home_bottom_setting_icon)
                    .setBackgroundResource(R.drawable.filto_android150_4)
                findViewById<AvTextViewHomeSetting>(R.id.ll_home_bottom_setting_txt).useTextShader = false
                findViewById<AvTextViewHomeDiscover>(R.id.ll_home_bottom_discover_txt).setUseTextShader(true)
            }
            1 -> {
                findViewById<ImageButton>(R.id.ll_home_bottom_setting_icon)
                    .setBackgroundResource(R.drawable.filto_android150_5)
                findViewById<ImageButton>(R.id.ll_home_bottom_discover_icon)
                    .setBackgroundResource(R.drawable.filto_android150_3)
                findViewById<AvTextViewHomeDiscover>(R.id.ll_home_bottom_discover_txt).setUseTextShader(false)
                findViewById<AvTextViewHomeSetting>(R.id.ll_home_bottom_setting_txt).useTextShader = true
            }
        }
    }

    /**
     * Sets up the screen without loading data itself. Data comes from retryLoad, which the retry
     * button and connectivity broadcasts start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInterAd(interAdEnabledLazy.value)
        // Any exception thrown while reading the flag is ignored, and subStatus2 is left as it is.
        try {
            if (!isDebugLazy.value) BaseConfig.subStatus2 = 0
        } catch (e: Exception) {
        }
        EventTracker.trackPageView("home_page", this)
        BaseConfig.creationType = ""
        // Deletes the home_cache file in the app files directory if present; runCatching ignores
        // any failure.
        kotlin.runCatching {
            val cacheFile = File(ZApp.instance.filesDir.absolutePath + File.separator + "home_cache")
            if (cacheFile.exists()) cacheFile.delete()
        }
        // Each guide flag is cleared when used, so the guide and the create animation appear only
        // once.
        if (GuideConfig.needShowHomePageGuide) {
            GuideConfig.needShowHomePageGuide = false
            homeGuideView.visibility = View.VISIBLE
        }
        if (GuideConfig.needShowHomeCreateAnimation) {
            GuideConfig.needShowHomeCreateAnimation = false
            findViewById<LottieAnimationView>(R.id.lav_home_create).visibility = View.VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.lav_home_create).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_retry).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home_bottom_discover).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home_bottom_setting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home_bottom_create_new).setOnClickListener(this)
        findViewById<View>(R.id.v_sub_icon_holder).setOnClickListener(this)
        findViewById<ViewFlashLighting>(R.id.v_home_banner_loading_holder_view).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_mock_pager).visibility = View.VISIBLE
        // The placeholder fragment fills the pager area until setupHomeItems removes it.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_mock_pager, homeItemFragmentLazy.value).commitAllowingStateLoss()
        connectivityReceiver = ConnectivityReceiver()
        registerReceiver(connectivityReceiver, IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        })
        // Past proIconOffset the pro icon and text fade out over 200 ms and the holder stops
        // taking taps; above it they fade back in unless subStatus2 is 1.
        findViewById<AppBarLayout>(R.id.abl_home).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                scrollOffset = abs(verticalOffset)
                if (scrollOffset >= proIconOffsetLazy.value) {
                    // Fades start only from the resting alpha of 1 or 0, so an animation already
                    // running is not restarted on every offset change.
                    if (findViewById<ImageView>(R.id.iv_pro_icon).alpha != 0f &&
                        findViewById<ImageView>(R.id.iv_pro_icon).alpha == 1f) {
                        findViewById<ImageView>(R.id.iv_pro_icon).animate().alpha(0f).setDuration(200L).start()
                        findViewById<AutofitTextView>(R.id.tv_pro_text).animate().alpha(0f).setDuration(200L).start()
                        findViewById<View>(R.id.v_sub_icon_holder).isClickable = false
                    }
                } else if (BaseConfig.subStatus2 != 1 &&
                    findViewById<ImageView>(R.id.iv_pro_icon).alpha == 0f &&
                    findViewById<ImageView>(R.id.iv_pro_icon).alpha != 1f) {
                    findViewById<ImageView>(R.id.iv_pro_icon).animate().alpha(1f).setDuration(200L).start()
                    findViewById<AutofitTextView>(R.id.tv_pro_text).animate().alpha(1f).setDuration(200L).start()
                    findViewById<View>(R.id.v_sub_icon_holder).isClickable = true
                }
            }
        })
        BaseConfig.subStatus2
        // Hides the subscription holder and the pro group at the end of setup, after their
        // listeners are attached.
        findViewById<View>(R.id.v_sub_icon_holder).visibility = View.GONE
        findViewById<Group>(R.id.group_pro).visibility = View.GONE
    }

    /**
     * Clears all posted callbacks before the window goes away, so no auto-scroll or retry update
     * runs afterwards.
     */
    override fun onDestroy() {
        ActivityReleaser.release(this)
        mainHandler.removeCallbacksAndMessages(null)
        loadingDialogLazy.value.dismiss()
        connectivityReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Applies the same modulo as the page callback, so a pager position past the data maps
        // back to its item.
        val item = adapter.getItemOrNull(position % adapter.data.size)
        if (item is BeanHomeRecommendItemV2) {
            // Marks the creation source as "banner" before opening the item.
            BaseConfig.creationType = "banner"
            EventTracker.trackEvent(
                "click_home_banner", this, *arrayOf(
                    "title", item.bannerTitle ?: "",
                    "index", position % adapter.data.size,
                    "type", item.bannerType ?: ""
                )
            )
            setRecommendItem(item)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        BaseConfig.creationType = ""
        // The interstitial flag comes from the new intent; the lazy flag read in onCreate does not
        // change.
        val showInterAd = intent.getBooleanExtra("inter_ad", false)
        EventTracker.trackPageView("home_page", this)
        showInterAd(showInterAd)
        isPaused = false
        // The screen may come back through a new intent rather than onResume, so auto-scroll is
        // restarted here too.
        scheduleAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Stops impression logging; a scroll already posted still runs once, but onPageSelected
        // does not queue another while paused.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        isResumed = true
        scheduleAutoScroll()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Any touch or key on the screen hides the guide overlay.
        homeGuideView.visibility = View.GONE
    }

    override fun removeContent(firstItem: BeanEditContent) {}

    fun getTitleText(): String? = ""

    override fun getThumbnailPath(): String? = null

    override fun getCachePath(): String = ""

    override fun getSourceName(): String? = null

    override fun getSourcePath(): String? = ""

    override fun release() {}

    override fun onReady() {
        // Does nothing when subStatus2 is 1; otherwise it passes the signal to the settings
        // fragment if that fragment exists and implements ReadyListener.
        if (BaseConfig.subStatus2 == 1) return
        // The settings tab restores: its fragment shows the spinner while PurchaseUtil asks the store.
        (supportFragmentManager.findFragmentByTag("frag_setting") as? ReadyListener)?.onReady()
    }

    override fun getLayerMap(): HashMap<Int, EffectFilter>? = null

    /**
     * "content" and "package" items open media selection with the item's relation, resource id and
     * type. Any other relation opens jumpLink when it is not empty.
     */
    override fun setRecommendItem(item: BeanHomeRecommendItemV2?) {
        if (item != null) {
            AndroidUtils.logTagged(msg = "${item.relationType}  ${item.resourceType}  ${item.resourceId}")
            val relationType = item.relationType
            val resourceType = item.resourceType
            val resourceId = item.resourceId
            when (relationType) {
                "content", "package" -> {
                    // Returns without opening anything when the resource type or id is missing.
                    if (resourceType.isEmpty() || resourceId.isNullOrEmpty()) return
                    // never true, so this screen stays open
                    val finishSelf = (0x8c and 2) != 0
                    val intent = Intent(this, ActivityMediaSelect::class.java).apply {
                        putExtra("relation_type", relationType)
                        putExtra("resource_id", resourceId)
                        putExtra("resource_type", resourceType)
                        putExtra("inter_ad", false)
                    }
                    startActivity(intent)
                    if (finishSelf && !isFinishing) {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
                else -> {
                    val jumpLink = item.jumpLink
                    if (!jumpLink.isNullOrEmpty()) {
                        AndroidUtils.openUrl(jumpLink, this)
                    }
                }
            }
        } else {
            // never true, so this screen stays open
            val finishSelf = (0x8c and 2) != 0
            val intent = Intent(this, ActivityMediaSelect::class.java).apply {
                putExtra("relation_type", "")
                putExtra("resource_id", "")
                putExtra("resource_type", "")
                putExtra("inter_ad", false)
            }
            startActivity(intent)
            if (finishSelf && !isFinishing) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun isPlaying(): Boolean = false

    override fun getDuration(): Long = 0L

    override fun getPosition(): Long = 0L

    override fun isReady(): Boolean = false

    override fun insertMedia(item: MediaSource, editType: String) {}

    companion object {
        /**
         * Shows the dialog only once. It needs the isDebugLazy flag to be false, the upgrade
         * window flag to be set, the "2.2.5" key not yet new, and both title and content to be
         * non-empty.
         */
        fun showRecommendDialog(activity: ActivityHome, item: BeanHomeRecommendItemV2?) {
            val item = item ?: return
            if (activity.isDebugLazy.value || !GuideConfig.needShowVersionUpgradeWindow ||
                CategoryNewStatus.isCategoryNew("2.2.5") || item.title.isNullOrEmpty() ||
                item.specificContent.isNullOrEmpty()) {
                return
            }
            // Marks the key and clears the window flag before showing, so later calls return
            // early.
            CategoryNewStatus.markCategoryViewed("2.2.5")
            GuideConfig.needShowVersionUpgradeWindow = false
            // Posting to the root layout runs the dialog after pending layout work on the main
            // thread.
            activity.findViewById<ConstraintLayout>(R.id.cl_home).post(HomeRecommendShower(activity, item))
        }

        /**
         * Always sets from_app to true. When called from an Activity it finishes that Activity
         * with a fade transition.
         */
        fun start2(context: Context, startFromInner: Boolean = true, showInterAd: Boolean = false) {
            val intent = Intent(context, ActivityHome::class.java).apply {
                putExtra("start_from_inner", startFromInner)
                putExtra("from_app", true)
                putExtra("inter_ad", showInterAd)
            }
            context.startActivity(intent)
            if (context is Activity) {
                context.finish()
                context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
        }
    }

    /**
     * Every connectivity change starts retryLoad, whose isRetrying guard drops calls that arrive
     * while a run is in progress.
     */
    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = retryLoad()
    }
}
