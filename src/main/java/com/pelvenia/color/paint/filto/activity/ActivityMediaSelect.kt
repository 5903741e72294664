/*
 * Hosts a picker for the device's photos and videos, which the user opens to choose a clip or
 * image to edit. When storage read permission is granted, queryMediaLibrary reads MediaStore on
 * the IO dispatcher into mediaSourceMap. That map is keyed by album name plus "ALL" and the
 * localized photo and video labels, and it drives a ViewPager2 with one tab per key. Page
 * fragments read their lists back through getMediaSourcesByType. A pick arrives through
 * insertMedia, which tags the item and hands it to ActivityMediaEdit. Resume and pause attach and
 * hide a shared banner ad and resume or pause Glide loading.
 */
package com.pelvenia.color.paint.filto.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.ads.interstitial.InterstitialAdActivity
import com.bumptech.glide.Glide
import com.pelvenia.color.paint.filto.adapter.AdapterViewPagerMedia
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.fragment.FragMediaSel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.video.editor.filto.R

import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.analytics2.AnalyticsTracker
import app.prefs.store.BaseConfig
import app.ads.AdRegistry
import app.ads.BannerAdController
import app.ads.BannerCallback
import app.editor.listener.MediaEditorHost
import app.media.edit.listener.MediaSelectLoader
import app.media.edit.listener.PermissionSnackbar
import app.gpu.overlay.EffectFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList

class ActivityMediaSelect : BaseActivity(R.layout.activity_media_select), MediaEditorHost {
    /**
     * Public so other code can ask for a rescan; onResume clears it and re-queries the library
     * only when read permission is held at that moment.
     */
    var needReloadMedia = false
    var pagerAdapter: AdapterViewPagerMedia? = null
    /**
     * Updated by TabSelectListener only when the selected page's fragment is found as a
     * FragMediaSel, so it can still point at an earlier page.
     */
    var mediaFragment: FragMediaSel? = null

    /**
     * An absent or empty extra becomes "" in all three fields; insertMedia copies them onto every
     * picked item, and an empty resourceId makes onCreate report the source as "album".
     */
    private val resourceId: String by lazy {
        intent.getStringExtra("resource_id")?.takeIf { it.isNotEmpty() } ?: ""
    }
    private val relationType: String by lazy {
        intent.getStringExtra("relation_type")?.takeIf { it.isNotEmpty() } ?: ""
    }
    private val resourceType: String by lazy {
        intent.getStringExtra("resource_type")?.takeIf { it.isNotEmpty() } ?: ""
    }
    /**
     * Rebuilt from scratch on each queryMediaLibrary run, which clears it first;
     * getMediaSourcesByType hands out these same list objects rather than copies.
     */
    private val mediaSourceMap: HashMap<String, LinkedList<MediaSource>> by lazy {
        HashMap<String, LinkedList<MediaSource>>()
    }
    /**
     * Created on first access, so the snackbar is built only when checkStoragePermission first
     * needs it.
     */
    private val permissionSnackBar: Snackbar by lazy(PermissionSnackbar(this))
    private val interAd: Boolean by lazy {
        intent.getBooleanExtra("inter_ad", false)
    }

    /**
     * Set from the negation of shouldShowRequestPermissionRationale, so it is true when the system
     * reports no rationale is needed; only then is the custom snackbar shown.
     */
    private var shouldShowRationale = false

    /**
     * Photos chosen for the video converter are recast as video items with a fixed 3300L duration
     * and photoConvert set; any other editType is passed through unchanged with photoConvert
     * cleared.
     */
    override fun insertMedia(item: MediaSource, editType: String) {
        when (editType) {
            "photo_convert_video" -> {
                item.duration = 3300L
                item.editType = "video"
                item.photoConvert = true
            }

            else -> {
                item.editType = editType
                item.photoConvert = false
            }
        }
        // The three intent extras are stamped on the item before it is passed on, so the editor
        // receives them with the media.
        item.resourceId = resourceId
        item.resourceType = resourceType
        item.relationType = relationType
        val intent = Intent(this, ActivityMediaEdit::class.java)
        intent.putExtra("intent_edit_bean", item)
        startActivity(intent)
        // Finishing here keeps the picker out of the back stack once the editor opens.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the caller asked for an interstitial, the tap is logged with location "edit_exit"
        // before the ad activity is launched over this screen.
        if (interAd) {
            val map: HashMap<String, Any> = LinkedHashMap()
            map.put("ad_int_location", "edit_exit")
            AnalyticsTracker.logEventWithMap(this, "interstitial_tap", map)
            InterstitialAdActivity.launch(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", true)
        }

        // The reported source prefers a non-empty stored creation type; otherwise it is "album"
        // when no resource id was passed and "recommend" when one was, e.g. creationType null and
        // resource_id "abc" gives "recommend".
        val createType = BaseConfig.creationType?.takeIf { it.isNotEmpty() }
        val source = when {
            createType != null -> createType
            resourceId.isEmpty() -> "album"
            else -> "recommend"
        }
        EventTracker.trackEvent(
            "n_media_page", this, "creation_type", source
        )


        // Passing true may open the system permission dialog immediately when access is not yet
        // granted.
        checkStoragePermission(true)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(ActionClickListener(this, 0))
        findViewById<TextView>(R.id.tv_permission_req).setOnClickListener(ActionClickListener(this, 1))
    }

    /**
     * Routes the two header clicks by targetId: 0 behaves like the back key and 1 re-runs the
     * permission request; the activity is held as Any and cast on each click.
     */
    class ActionClickListener(val activity: Any, val targetId: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(targetId) {
                0 -> (activity as ActivityMediaSelect).onKeyDown(KeyEvent.KEYCODE_BACK, null)
                1 -> (activity as ActivityMediaSelect).checkStoragePermission(true)
                else -> throw NullPointerException()
            }
        }
    }
    /** Check read-external-storage permission and either request it or proceed. */
    fun checkStoragePermission(fromUser: Boolean) {
        // Without read permission the permission panel replaces the media group. With it, loading
        // is started in lifecycleScope, so it stops if the activity is destroyed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Show permission-ask UI
            findViewById<LinearLayout>(R.id.ll_permission).visibility = View.VISIBLE
            findViewById<Group>(R.id.id_media_component_group).visibility = View.GONE
            // A user-driven call shows the system dialog for read and write access under request
            // code 999, which onRequestPermissionsResult matches.
            if (fromUser) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 999
                )
                EventTracker.trackEvent("n_authority_event", this, "show_type", "system"
                )
            } else {
                // This branch runs after a denial, when the dialog is no longer enough and a
                // custom snackbar may be needed.
                shouldShowRationale = !ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // The isShown check stops a second show and a duplicate "custom" event while the
                // snackbar is already visible.
                if (shouldShowRationale && !permissionSnackBar.isShown) {
                    EventTracker.trackEvent(
                        "n_authority_event", this, "show_type", "custom")
                    permissionSnackBar.show()
                }
            }
        } else {
            lifecycleScope.launch {
                MediaSelectLoader(this@ActivityMediaSelect).load()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-checking with fromUser false either starts loading, if access was just granted, or
        // moves to the snackbar path, without reopening the dialog.
        if (requestCode == 999) {
            checkStoragePermission(false)
            // One event is logged per requested permission, so the read-and-write request normally
            // yields two events, "limit" for each grant and "refuse" for each denial.
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    EventTracker.trackEvent("n_authority_event", this, "action", "limit")
                } else {
                    EventTracker.trackEvent("n_authority_event", this, "action", "refuse")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val adContainer = findViewById<FrameLayout>(R.id.media_select_banner_ad)
        val callback = object : BannerCallback {
            override fun onBannerShown(pid: String?) {
                AnalyticsTracker.logEvent2(this@ActivityMediaSelect, "album_ad_impression")
            }

            override fun onBannerClicked(pid: String?) {
                AnalyticsTracker.logEvent2(this@ActivityMediaSelect, "album_ad_tap")
            }
        }
        // Reuse or create the banner for this ad unit and show it in the container
        var banner = AdRegistry.bannerAdMap["YOUR_BANNER_AD_UNIT_ID"]
        if (banner == null) {
            banner = BannerAdController("YOUR_BANNER_AD_UNIT_ID")
            AdRegistry.bannerAdMap["YOUR_BANNER_AD_UNIT_ID"] = banner
        }
        // Each resume swaps in a callback bound to this activity so impressions and taps are
        // logged as album events.
        banner.listener = callback
        AndroidUtils.logTagged(msg = "Banner Ad Show start")
        // Any earlier ad view is hidden before a fresh MaxAdView is created, because a new view is
        // built and loaded on every resume.
        if (banner.adView != null) {
            banner.hide()
        }
        banner.loadedAd = null
        val adView = MaxAdView(banner.adUnitId, MaxAdFormat.LEADER, this)
        banner.adView = adView
        adView.setListener(banner.adListener)
        adView.loadAd()
        AndroidUtils.logTagged(msg = "Banner Ad load")
        // The view is detached from any previous parent before adContainer.addView, which would
        // otherwise throw for a view that already has a parent.
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        adView.startAutoRefresh()
        // A 50 dp height is converted to pixels with the system display metrics; at density 3.0
        // this gives 150 px.
        val bannerHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50.0f, Resources.getSystem().displayMetrics
        ).toInt()
        adView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
        adView.gravity = Gravity.CENTER
        adContainer.addView(adView)
        adContainer.visibility = View.VISIBLE
        AndroidUtils.logTagged(
            msg = "showBanner adBanner = " + banner.hashCode() + " bannerAdMap.size = " + AdRegistry.bannerAdMap.size
        )
        // Glide requests paused in onPause start again here so thumbnails continue loading.
        Glide.with(this).resumeRequests()
        if (needReloadMedia) {
            needReloadMedia = false
            // Permission is re-checked because it may have been granted or revoked while the
            // activity was in the background.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                lifecycleScope.launch {
                    // The permission panel is hidden and the media group shown before the query
                    // starts, so the progress bar and tabs become visible.
                    findViewById<LinearLayout>(R.id.ll_permission).visibility = View.GONE
                    findViewById<Group>(R.id.id_media_component_group).visibility = View.VISIBLE
                    lifecycleScope.launch {
                        queryMediaLibrary()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing Glide stops thumbnail requests while the screen is not in front; onResume
        // resumes them.
        Glide.with(this).pauseRequests()
        val banner = AdRegistry.bannerAdMap["YOUR_BANNER_AD_UNIT_ID"]
        // A missing banner logs 0 as its hash and the hide step is skipped.
        AndroidUtils.logTagged(msg = "hindBanner adBanner = ${banner?.hashCode() ?: 0}")
        banner?.hide()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always opens ActivityHome with fresh flags and a fade transition instead of popping
        // the stack, and returns true so the key is consumed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(this, ActivityHome::class.java)
            intent.putExtra("start_from_inner", true)
            intent.putExtra("from_app", true)
            intent.putExtra("inter_ad", false)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Album name from the "album" column on API 30+, otherwise the name of the parent folder. */
    fun resolveAlbumName(cursor: Cursor, path: String, useBucketName: Boolean): String {
        // On API 30 and above the MediaStore "album" column is tried first; a missing column, null
        // value or empty string falls back to the folder name.
        var albumName: String? = null
        if (Build.VERSION.SDK_INT >= 30) {
            val col = cursor.getColumnIndex("album")
            if (col != -1 && !cursor.isNull(col)) {
                albumName = cursor.getString(col)
            }
        }
        // The fallback takes the last folder of the path, e.g.
        // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera"; a path without a separator makes
        // substring throw, which the callers catch.
        if (albumName.isNullOrEmpty()) {
            val end = path.lastIndexOf(File.separator)
            val parentDir = path.substring(0, end)
            val start = parentDir.lastIndexOf(File.separator) + 1
            albumName = parentDir.substring(start)
        }
        return albumName
    }

    /** Query local media library, build the album map and set up the pager and tabs. */
    suspend fun queryMediaLibrary() {
        // Collect photos and videos off the main thread and build the list of album names
        val sortedAlbumNames = withContext(Dispatchers.IO) {
            // Clearing first lets repeated calls, such as the reload from onResume, rebuild the
            // map without duplicating entries.
            mediaSourceMap.clear()

            // ---------- Query photos ----------
            val photoAlbumNames = LinkedList<String>()
            val allPhotoList = LinkedList<MediaSource>()
            val photoMimeTypes = arrayOf("image/jpeg", "image/png", "image/bmp")
            // Each "?" is bound in order to one of the three photo MIME types, so only JPEG, PNG
            // and BMP rows are returned, newest modification first.
            val photoSelection = "mime_type=? or mime_type=? or mime_type=? "
            val photoColumns: Array<String>? = try {
                arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
                )
            } catch (e: Exception) {
                AndroidUtils.logTagged(msg = "queryImage==${e.message}")
                null
            }
            val photoCursor =
                contentResolver?.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    photoColumns, photoSelection, photoMimeTypes,
                    "${MediaStore.Images.Media.DATE_MODIFIED} desc "
                )
            // A null cursor skips the photo block entirely, leaving no "ALL" or photo entry before
            // the video query runs.
            photoCursor?.let { cursor ->
                while (cursor.moveToNext()) {
                    val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))

                    // Resolve which album this photo belongs to
                    var photoAlbumName: String? = null
                    var albumList: LinkedList<MediaSource>? = null
                    try {
                        // An album seen for the first time gets a new list and its name is
                        // recorded in discovery order; when resolving the name throws, albumList
                        // stays null and the photo is only added to the full photo list.
                        photoAlbumName = resolveAlbumName(cursor, filePath, false)
                        if (!mediaSourceMap.containsKey(photoAlbumName)) {
                            photoAlbumNames.add(photoAlbumName)
                            albumList = LinkedList<MediaSource>().also {
                                mediaSourceMap[photoAlbumName] = it
                            }
                        } else {
                            albumList = mediaSourceMap[photoAlbumName]
                        }
                    } catch (_: Exception) {}

                    val file = File(filePath)
                    // The date comes from the file on disk rather than the cursor column, and a
                    // file that no longer exists gets 0.
                    val lastModified = file.takeIf { it.exists() }?.lastModified() ?: 0L
                    val widthIdx = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
                    val heightIdx = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
                    // A missing width or height column gives -1 for that dimension rather than
                    // failing the row.
                    val width = if (widthIdx != -1) cursor.getInt(widthIdx) else -1
                    val height = if (heightIdx != -1) cursor.getInt(heightIdx) else -1

                    val photoSource = MediaSource(
                        videoUri = "",
                        photoUri = filePath,
                        type = "photo",
                        dateModify = lastModified,
                        duration = 0L,
                        width = width,
                        height = height
                    )
                    allPhotoList.add(photoSource)
                    albumList?.add(photoSource)
                }
                cursor.close()
                // "ALL" starts as the photo list itself so videos can later be appended to it; an
                // empty photo result leaves "ALL" unset for the video block to fill.
                if (allPhotoList.isNotEmpty()) {
                    mediaSourceMap["ALL"] = allPhotoList
                }
                // The photo tab gets a copy taken before videos are appended to "ALL", so it stays
                // photos only.
                mediaSourceMap[getString(R.string.media_photo)] = LinkedList(allPhotoList)
            }

            // ---------- Query videos ----------
            val videoAlbumNames = LinkedList<String>()
            val allVideoList = LinkedList<MediaSource>()
            val videoMimeTypes = arrayOf("video/mp4", "video/3gpp", "video/quicktime")
            val videoSelection = "mime_type=? or mime_type=? or mime_type=? "
            // Duration and orientation columns are requested only on API 29 and above; older
            // versions read them from file metadata below.
            val videoColumns: Array<String>? = try {
                if (Build.VERSION.SDK_INT >= 29) {
                    arrayOf(
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.ORIENTATION,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT
                    )
                } else {
                    arrayOf(
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT
                    )
                }
            } catch (e: Exception) {
                AndroidUtils.logTagged(msg = "queryVideo==${e.message}")
                null
            }
            val videoCursor =
                contentResolver?.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoColumns, videoSelection, videoMimeTypes,
                    "${MediaStore.Video.Media.DATE_MODIFIED} desc "
                )
            videoCursor?.let { cursor ->
                while (cursor.moveToNext()) {
                    val dataIdx = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                    // Rows without a DATA column are skipped, since the file path drives album
                    // naming and metadata reads.
                    if (dataIdx == -1) continue
                    val filePath = cursor.getString(dataIdx)

                    // Resolve which album this video belongs to
                    var videoAlbumName: String? = null
                    var albumList: LinkedList<MediaSource>? = null
                    try {
                        videoAlbumName = resolveAlbumName(cursor, filePath, true)
                        // The key check runs against the whole map, including albums created by
                        // photos, so a folder holding both kinds shares one list and is listed
                        // once among the photo album names.
                        if (!mediaSourceMap.containsKey(videoAlbumName)) {
                            videoAlbumNames.add(videoAlbumName)
                            albumList = LinkedList<MediaSource>()
                            try {
                                mediaSourceMap[videoAlbumName] = albumList
                            } catch (_: Exception) {}
                        } else {
                            albumList = mediaSourceMap[videoAlbumName]
                        }
                    } catch (_: Exception) {}

                    // Below API 29 rotation and duration come from the file's metadata
                    var metadataRetriever: MediaMetadataRetriever? = null
                    // Below API 29 the retriever is opened on the file itself; if setDataSource
                    // throws, the retriever is kept and later reads fall back to 0 through their
                    // catch blocks.
                    if (Build.VERSION.SDK_INT < 29) {
                        try {
                            metadataRetriever = MediaMetadataRetriever()
                            metadataRetriever.setDataSource(filePath)
                        } catch (e: Exception) {
                            AndroidUtils.logTagged(msg = e.message ?: "setDataSource error")
                        }
                    }

                    val file = File(filePath)
                    val lastModified = file.takeIf { it.exists() }?.lastModified() ?: 0L

                    // Rotation comes from the ORIENTATION column on API 29 and above and from
                    // METADATA_KEY_VIDEO_ROTATION below; a missing column, missing value or parse
                    // failure gives 0.
                    val rotation = if (Build.VERSION.SDK_INT >= 29) {
                        val orientationIdx = cursor.getColumnIndex(MediaStore.Video.Media.ORIENTATION)
                        if (orientationIdx != -1) cursor.getInt(orientationIdx) else 0
                    } else {
                        try {
                            metadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
                        } catch (e: Exception) { 0 }
                    }

                    // Duration is read the same way, as milliseconds from the DURATION column or
                    // from METADATA_KEY_DURATION, with 0 when absent or unparsable.
                    val duration: Long = if (Build.VERSION.SDK_INT >= 29) {
                        val durationIdx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
                        if (durationIdx != -1) cursor.getLong(durationIdx) else 0L
                    } else {
                        try {
                            val durStr = metadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            if (!durStr.isNullOrEmpty()) durStr.toLong() else 0L
                        } catch (_: Exception) { 0L }
                    }

                    val widthIdx = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
                    val heightIdx = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
                    val rawWidth = if (widthIdx != -1) cursor.getInt(widthIdx) else -1
                    val rawHeight = if (heightIdx != -1) cursor.getInt(heightIdx) else -1

                    // The retriever is released only after both rotation and duration have been
                    // read from it.
                    if (Build.VERSION.SDK_INT < 29) {
                        metadataRetriever?.release()
                    }

                    // Swap width/height if rotated 90 or 270
                    val finalWidth: Int
                    val finalHeight: Int
                    // Stored dimensions are swapped for quarter-turn rotations, so a 1920x1080
                    // clip with rotation 90 is recorded as 1080 wide and 1920 high.
                    if (rotation == 90 || rotation == 270) {
                        finalWidth = rawHeight
                        finalHeight = rawWidth
                    } else {
                        finalWidth = rawWidth
                        finalHeight = rawHeight
                    }

                    val videoSource = MediaSource(
                        videoUri = filePath,
                        photoUri = "",
                        type = "video",
                        dateModify = lastModified,
                        duration = duration,
                        width = finalWidth,
                        height = finalHeight,
                        rotation = rotation
                    )
                    albumList?.add(videoSource)
                    allVideoList.add(videoSource)
                }
                AndroidUtils.logTagged(msg = "video query count==${cursor.count}")
                cursor.close()
                // The video tab gets a copy of the full video list, then videos are appended to
                // the existing "ALL" list, or, when there were no photos, that list itself becomes
                // "ALL".
                val existingPhotoList = mediaSourceMap["ALL"]
                mediaSourceMap[getString(R.string.media_video)] = LinkedList(allVideoList)
                if (existingPhotoList != null) {
                    existingPhotoList.addAll(allVideoList)
                } else {
                    mediaSourceMap["ALL"] = allVideoList
                }
            }

            // ---------- Build album name list ----------
            val albumNameList = LinkedList<String>()
            // Photo albums come first in discovery order, then video albums not already listed.
            for (name in photoAlbumNames) {
                albumNameList.add(name)
            }
            for (name in videoAlbumNames) {
                if (!albumNameList.contains(name)) {
                    albumNameList.add(name)
                }
            }
            // The fixed entries are placed in front so tab 0 is "ALL", tab 1 the video label and
            // tab 2 the photo label, with folder albums after them.
            albumNameList.add(0, "ALL")
            albumNameList.add(1, getString(R.string.media_video))
            albumNameList.add(2, getString(R.string.media_photo))

            // Sort each album list
            mediaSourceMap.values.forEach { list ->
                try {
                    // Each list is sorted in place by MediaSource's own ordering; a list whose
                    // sort throws keeps its query order.
                    list.sort()
                } catch (_: Exception) {}
            }

            // The name list is the block's result, while the media itself stays in mediaSourceMap
            // for getMediaSourcesByType.
            albumNameList
        }

        // Hide progress bar
        findViewById<ProgressBar>(R.id.pb_media_query).isVisible = false

        // Set up ViewPager2 + TabLayout
        pagerAdapter = AdapterViewPagerMedia(supportFragmentManager, lifecycle, sortedAlbumNames)
        // This code runs after withContext returns, back in the calling coroutine's context, which
        // is where the views are touched.
        findViewById<ViewPager2>(R.id.vp_media).adapter = pagerAdapter
        // One page is kept alive per map key; with an empty map the value -1 is passed, which
        // ViewPager2 treats as its default limit.
        findViewById<ViewPager2>(R.id.vp_media).offscreenPageLimit =
            if (mediaSourceMap.keys.size > 0) mediaSourceMap.keys.size else -1

        findViewById<TabLayout>(R.id.vp_media_tabs).isVisible = true
        findViewById<TabLayout>(R.id.vp_media_tabs).addOnTabSelectedListener(TabSelectListener(this))
        // Attaching the mediator creates a tab per adapter page and calls TabTextConfigurator for
        // each; the selection listener is registered before this so later selections restyle the
        // custom views.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.vp_media_tabs),
            findViewById<ViewPager2>(R.id.vp_media),
            TabTextConfigurator(this, sortedAlbumNames)
        ).attach()
    }

    /** Listens for tab selection to update the background highlight and child fragment reference. */
    class TabSelectListener(val activity: ActivityMediaSelect) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        /**
         * Unselecting clears the highlight background and restores the normal text color on the
         * tab's custom view, if it has one.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.findViewById<FrameLayout?>(R.id.media_tab_container)?.background = null
            tab?.customView?.findViewById<TextView?>(R.id.media_tab_tv)?.setTextColor(
                ContextCompat.getColor(activity, R.color.media_tab_text_color)
            )
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.findViewById<FrameLayout?>(R.id.media_tab_container)?.setBackgroundResource(R.drawable.media_tab_select_bg)
            tab.customView?.findViewById<TextView?>(R.id.media_tab_tv)?.setTextColor(
                ContextCompat.getColor(activity, R.color.media_tab_select_text_color)
            )
            // The page fragment is looked up by the tag "f" plus the tab position; any result that
            // is not a FragMediaSel leaves mediaFragment unchanged.
            val rawTag = activity.supportFragmentManager.findFragmentByTag("f${tab.position}")
            if (rawTag is FragMediaSel) {
                activity.mediaFragment = rawTag
            }
        }
    }

    /** Configures each tab to show an album name or "All". */
    class TabTextConfigurator(
        val activity: ActivityMediaSelect,
        private val albumNames: LinkedList<String>
    ) : TabLayoutMediator.TabConfigurationStrategy {

        /**
         * Each tab inflates its own custom view against the tab layout without attaching it; the
         * mediator adds it when customView is set.
         */
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            try {
                val tabView = LayoutInflater.from(activity)
                    .inflate(R.layout.media_tab_select_view,
                        activity.findViewById<TabLayout>(R.id.vp_media_tabs), false)
                val textView = tabView.findViewById<TextView>(R.id.media_tab_tv)
                val container = tabView.findViewById<FrameLayout>(R.id.media_tab_container)
                // Position 0 shows the localized "all" string instead of the "ALL" key; other
                // positions show the album name at the same index, e.g. position 3 shows the first
                // folder album.
                if (position == 0) {
                    textView.text = activity.getString(R.string.media_all)
                } else {
                    textView.text = albumNames[position]
                }
                // The tab matching the pager's current item at configuration time starts
                // highlighted; later changes are handled by TabSelectListener.
                if (position == activity.findViewById<ViewPager2>(R.id.vp_media).currentItem) {
                    textView.setTextColor(
                        ContextCompat.getColor(activity, R.color.media_tab_select_text_color)
                    )
                    container.setBackgroundResource(R.drawable.media_tab_select_bg)
                } else {
                    container.background = null
                    textView.setTextColor(
                        ContextCompat.getColor(activity, R.color.media_tab_text_color)
                    )
                }
                // If anything above throws, the exception is swallowed and the tab keeps the
                // default view without this custom layout.
                tab.customView = tabView
            } catch (_: Exception) {}
        }
    }

    companion object {}

    // Stubs not used on this screen
    override fun getLayerMap(): HashMap<Int, EffectFilter>? = null
    override fun setRecommendItem(item: BeanHomeRecommendItemV2?) {}
    override fun getDuration(): Long = 0L
    override fun isPlaying(): Boolean = false
    override fun isReady(): Boolean = false
    override fun getPosition(): Long = 0L
    override fun getSourceName(): String? = null
    override fun getSourcePath(): String? = ""
    override fun getStartTime(): Long = 0L
    override fun getCachePath(): String? = null
    override fun getThumbnailPath(): String? = ""
    override fun attachFragment(frag: Fragment, add: Boolean) {}
    override fun applyContent(firstItem: BeanEditContent) {}
    override fun removeContent(firstItem: BeanEditContent) {}
    override fun release() {}

    /** Return the list of MediaSource items for the given album name, or null if none. */
    override fun getMediaSourcesByType(albumName: String): LinkedList<MediaSource>? {
        // Valid keys are "ALL", the localized photo and video labels and the folder album names
        // from the last query; an unknown name or a call before any query returns null.
        return mediaSourceMap[albumName]
    }
}
