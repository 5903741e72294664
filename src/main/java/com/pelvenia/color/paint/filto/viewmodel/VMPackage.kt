/*
 * Holds LiveData lists for the category and package screens and prepares package data for them.
 * loadLocalPackages writes package JSON from the app assets into the database, and
 * filterCategories then drops any category that has no matching stored package.
 * resolvePresentationName sets a package's lockType and translated name. applyPackageToContents
 * then copies those values onto each content item and gives each item a color shade based on its
 * index.
 */
package com.pelvenia.color.paint.filto.viewmodel

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.db.AppDatabase
import app.prefs.store.BaseConfig
import app.sync.ContentRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VMPackage: ViewModel() {
    private val gson = Gson()

    val categoryItems = MutableLiveData<List<BeanCategoryItem>>()
    val freeCategoryItems = MutableLiveData<List<BeanCategoryItem>>()
    val proCategoryItems = MutableLiveData<List<BeanCategoryItem>>()
    val rewardCategoryItems = MutableLiveData<List<BeanCategoryItem>>()
    val shareCategoryItems = MutableLiveData<List<BeanCategoryItem>>()
    val packageItems = MutableLiveData<List<BeanEditPackage>>()
    /**
     * The stored language code, or "en" when none is stored; read once.
     */
    val localPath by lazy { BaseConfig.languageCode2 ?: "en" }

    /**
     * Maps payTypeCode to lockType: "free" gives 1, "share" 4, "tiktok" 5, and anything else 3.
     * applyPackageToContents later copies the lockType and presentationName set here.
     */
    suspend fun  resolvePresentationName(bep: BeanEditPackage){
        bep.lockType =  when (bep.payTypeCode) {
            "free" -> {
                1
            }
            "share" -> {
                4
            }
            "tiktok" -> {
                5
            }
            else -> {
                3
            }
        }

        // Local-resource packages keep their existing presentationName; all others get defaultText
        // translated into localPath.
        if (!bep.isLocalRes) {
            bep.presentationName = ContentRepository.translate(bep.defaultText, localPath)
        }
        bep.isExpanded = false
    }

    /**
     * Removes, in place, each category for which the DAO returns no package, and returns that same
     * list instance. The "video" type queries getFirstPackageByCategory and every other type
     * queries getPackageByCategoryExcluding103; both receive the category id wrapped in %
     * characters.
     */
    suspend fun  filterCategories(type: String, list: MutableList<BeanCategoryItem>): MutableList<BeanCategoryItem> {
        return withContext(Dispatchers.IO) {
            // Removal goes through the iterator so the list can shrink while it is being walked.
            val i = list.iterator()
            while (i.hasNext()) {
                val category = i.next()
                val packages = if (type == "video") {
                    AppDatabase.getDatabase().getDao().getFirstPackageByCategory("%${category.id}%")
                } else {
                    AppDatabase.getDatabase().getDao().getPackageByCategoryExcluding103("%${category.id}%")
                }

                if (packages == null) {
                    i.remove()
                }
            }

            list
        }
    }

    /**
     * Reads a JSON array of packages from the named asset and stores it: each package's
     * resourceContents are inserted first, then all packages in one insert. There is no dispatcher
     * switch here, so the file and database work runs in the caller's context.
     */
    suspend fun  loadLocalPackages(jsonFileName: String) {
        val text = try {
            val out = ZApp.instance.assets.open(jsonFileName).bufferedReader().use { r ->
                val sb = StringBuilder()
                r.readLines().forEach {
                    sb.append(it).append("\n")
                }
                sb
            }
            out.toString()
        } catch (e: Throwable) {
            null
        }

        val packageLocalList: List<BeanEditPackage> = gson.fromJson(text, object : TypeToken<List<BeanEditPackage>>() {}.type)

        packageLocalList.forEach {
            val contents = it.resourceContents
            if (contents != null) {
                AppDatabase.getDatabase().getDao().insertContents(contents)
            }
        }
        AppDatabase.getDatabase().getDao().insertPackages(packageLocalList)
    }

    companion object {
        @JvmStatic
        fun applyPackageToContents(vmp: VMPackage, type: String, bep: BeanEditPackage, contents: List<BeanEditContent>) {
            contents.forEachIndexed { index, content ->
                if (index == 0) {
                    content.newStatus = bep.newStatus
                }
                content.type = type
                content.packageName = bep.defaultText
                content.presentationName = bep.presentationName
                // A package lock of 4 or 5 is forced onto every content; otherwise each content's
                // own payTypeCode decides, with "free" giving 1 and anything else 3.
                content.lockType = when (bep.lockType) {
                    4 -> {
                        4
                    }
                    5 -> {
                        5
                    }
                    else -> {
                        if (content.payTypeCode == "free"){
                            1
                        }else {
                            3
                        }
                    }
                }

                content.color = run {
                    val color = bep.color
                    val hsv01 = floatArrayOf(0f, 0f, 0f)
                    // A missing or empty package color starts from white; any '#' is stripped and
                    // a single one is added back before parsing.
                    val firstTextColor = if(color.isNullOrEmpty()) { Color.WHITE } else Color.parseColor("#${color.replace("#", "")}")
                    android.graphics.Color.colorToHSV(firstTextColor, hsv01) //饱和度和明度随序号递增
                    val count = contents.size
                    // The step divisor is 6 for up to 5 items and count+6 beyond that. With 3
                    // items and a base value of 0.4, index 2 gets 0.4+2*(0.6/6)=0.6, and a
                    // saturation of 0.5 becomes 0.5+2*(0.5/6)≈0.67.
                    val t = if(count > 5) count else 0
                    val ittt=  t+6

                    hsv01[2] += index.toFloat() * ( (1-hsv01[2])/ittt.toFloat())
                    hsv01[1] += index.toFloat() * ( (hsv01[1])/ittt.toFloat())

                    android.graphics.Color.HSVToColor(hsv01)
                }
                content.adapterSequence = index
            }

            // Counted after the loop so every content carries the totals for the whole list.
            val shareInsCount = contents.count { c -> c.lockType == 4 }
            val shareTikTokCount = contents.count { c -> c.lockType == 5 }
            contents.forEach {
                it.shareInsContentCnt = shareInsCount
                it.shareTikTokContentCnt = shareTikTokCount
            }
        }
    }
}
