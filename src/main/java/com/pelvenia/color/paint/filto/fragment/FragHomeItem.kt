/*
 * Shows one home-screen category as a two-column staggered grid of recommended items, with native
 * ads at configured slots. initData runs in lifecycleScope: it sets up the grid and, except for
 * the "-2" category, subscribes to VIP state, loads the category's items off the main thread and
 * adds a footer. It then wraps homeAdapter in a MaxRecyclerAdapter and attaches that wrapper to
 * the list before setting the data. Because ads shift list positions, item clicks are mapped back
 * through the wrapper before homeAdapter's data is read. The purchase flag on homeAdapter is
 * refreshed from the LiveData and on each resume.
 */
package com.pelvenia.color.paint.filto.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.analytics2.AnalyticsTracker
import app.editor.listener.MediaEditorHost
import app.editor.loader.HomeItemAdapterFactory
import app.editor.loader.HomeItemWidthProvider
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import app.sync.RecommendLoader
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterHomeItem
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.decoration.DecorationHomeItem
import com.video.editor.filto.R
import kotlinx.android.synthetic.main.frag_home_item.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 首页列表主内容
class FragHomeItem(layoutId:Int = R.layout.frag_home_item) : FragBase(layoutId), OnItemClickListener {

    /**
     * Empty when there are no arguments or no "category" key; initData then returns before
     * touching the list.
     */
    private val categoryId by lazy {
        arguments?.getString("category") ?: ""
    }
    /**
     * Sent as the "res_tab" value of click events; empty when the key is absent.
     */
    val resTabName by lazy {
        arguments?.getString("category_name") ?: ""
    }

    val subViewModel by lazy(HomeItemWidthProvider(this@FragHomeItem))

    private val homeAdapter: AdapterHomeItem by lazy(HomeItemAdapterFactory(this))

    override fun initData() {
        lifecycleScope.launch {
            if (categoryId.isEmpty()) {
                return@launch
            }
            // Two vertical columns; GAP_HANDLING_NONE keeps the manager from moving items between
            // spans to fill gaps after changes.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            rl_home_item.layoutManager = staggeredGridLayoutManager
            rl_home_item.addItemDecoration(DecorationHomeItem())

            // For category "-2", only the empty grid and decoration are set up: no data, footer,
            // ads or VIP observer, so maxAdapter stays null.
            if (categoryId != "-2") {
                // Every item is redrawn only when the VIP value differs from the adapter's flag,
                // so repeated equal emissions cost nothing.
                subModel?.vipStateLiveData?.observe(this@FragHomeItem, Observer {
                    if (homeAdapter.isPurchased != it) {
                        homeAdapter.isPurchased = it
                        homeAdapter.notifyDataSetChanged()
                    }
                })
                // Loading runs on Dispatchers.IO and the coroutine resumes on the main thread; the
                // language code falls back to "en" when unset.
                val data = withContext(Dispatchers.IO) { RecommendLoader(categoryId, BaseConfig.languageCode2?:"en").load() }
                context?.let {
                    // Inflated without a parent, so the root layout params written in the footer's
                    // XML are not applied.
                    val view1 = LayoutInflater.from(it).inflate(
                        R.layout.adapter_home_item_bottom,
                        null
                    )
                    homeAdapter.addFooterView(view1)
                }

                homeAdapter.isLoading = false

                val adUnit = "YOUR_AD_UNIT_ID"
                val feedPosition = AdConfig.feedPosition
                // Parses the configured slot list: "3,8" gives [3, 8], "5" gives [5], and null or
                // empty gives no fixed ad slots.
                val positions = if (feedPosition.isNullOrEmpty()) intArrayOf() else if (feedPosition.contains(",")) feedPosition.split(",").map { it.toInt() }.toIntArray() else intArrayOf(feedPosition.toInt())
                // 使用ADPlacer加载
                val adPlacerSettings = MaxAdPlacerSettings(adUnit)
                positions.forEach{
                    adPlacerSettings.addFixedPosition(it)
                }
                // The wrapper inserts ads among homeAdapter's rows, so the list positions it works
                // with include ads; onItemClick converts them back with getOriginalPosition.
                maxAdapter = MaxRecyclerAdapter(adPlacerSettings, homeAdapter, requireActivity())
                maxAdapter?.adPlacer?.setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                val binder = MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build()
                // Maps the native ad's assets onto the views in native_custom_ad_view, so each id
                // given above must exist in that layout.
                maxAdapter?.adPlacer?.setNativeAdViewBinder(binder)

                maxAdapter?.setListener(object : MaxAdPlacer.Listener {
                    // Each loaded ad logs a feed_ad_impression event carrying its list position.
                    override fun onAdLoaded(position: Int) {
                        AndroidUtils.logTagged(msg = "Native onAdLoaded position = $position")
                        val params = LinkedHashMap<String, Any>()
                        params["ad_feed_location"] = position
                        AnalyticsTracker.logEventWithMap(requireActivity(), "feed_ad_impression", params)

                    }

                    override fun onAdRemoved(position: Int) {
                        AndroidUtils.logTagged(msg = "Native onAdRemoved position = $position")
                    }

                    // Only the ad object is available here, so the feed_ad_tap event is sent
                    // without a position.
                    override fun onAdClicked(ad: MaxAd?) {
                        AndroidUtils.logTagged(msg = "Native onAdClicked position = $ad")
                        AnalyticsTracker.logEvent2(requireActivity(), "feed_ad_tap")
                    }

                    override fun onAdRevenuePaid(ad: MaxAd?) {
                        AndroidUtils.logTagged(msg = "Native onAdRevenuePaid position = $ad")
                    }
                })

                // The list gets the ad wrapper rather than homeAdapter, and ads are requested as
                // soon as it is attached; if the view is gone, the wrapper is neither attached nor
                // loaded.
                view?.findViewById<RecyclerView>(R.id.rl_home_item)?.apply {
                    adapter = maxAdapter
                    maxAdapter?.loadAds()
                }

                // Data is set only after the wrapper is attached and ads are requested.
                homeAdapter.setNewInstance(data)

            }
        }

    }

    /**
     * Null until initData reaches the ad setup, and it stays null for the "-2" or empty category;
     * onItemClick and onDestroy both allow for that.
     */
    private var maxAdapter: MaxRecyclerAdapter?=null

    override fun onDestroy() {
        // Tears down the ad wrapper before the fragment itself is destroyed.
        maxAdapter?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AndroidUtils.logTagged(msg = "Item position = $position")
        // With ads at slots 3 and 8, a tap at list position 4 maps back to item 3 of homeAdapter;
        // without the wrapper, the raw position is used.
        val correctedPos = maxAdapter?.getOriginalPosition(position) ?: position
        val data = adapter.getItemOrNull(correctedPos)
        // Out-of-range positions give null and, like non-recommend items, are ignored.
        if (data is BeanHomeRecommendItemV2) {
            // The function label folds "sectionEffect" into "effect", and any unlisted
            // resourceType is sent as an empty string.
            context?.let { EventTracker.trackEvent("click_home_resource", it, "name", data.name ?: "", "function", when (data.resourceType) {
                "effect" -> {"effect"}
                "sectionEffect" ->{ "effect"}
                "sticker" ->{"sticker"}
                "filter" ->{"filter"}
                else ->{""}
            }, "res_tab", resTabName) }
            (context as? MediaEditorHost)?.setRecommendItem(data)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Only a subStatus2 of exactly 1 counts as purchased, and the adapter is redrawn just
            // when that differs from its flag; any exception is ignored and the flag stays as it
            // was.
            val purchased = BaseConfig.subStatus2 == 1
            if (homeAdapter.isPurchased != purchased) {
                homeAdapter.isPurchased = purchased
                homeAdapter.notifyDataSetChanged()
            }
        } catch (e:Exception) {
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(homeCategoryId: String, categoryName: String) =
            FragHomeItem().apply {
                // These keys must match the ones read by categoryId and resTabName.
                arguments = Bundle().apply {
                    putString("category", homeCategoryId)
                    putString("category_name", categoryName)
                }
            }
    }

}
