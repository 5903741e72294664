/*
 * Room data access for edit packages, their contents, extension categories, categories, language
 * strings and home recommend items. Every insert replaces stored rows whose primary key clashes,
 * so loading a fresh list overwrites the old copies. Every read filters on deleted and status
 * flags, location codes or date windows. Reads return lists in sequence order, or a single row or
 * null. All methods are suspend functions and must be called from a coroutine.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.bean.BeanExtensionCategory
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.BeanLanguageItem

/**
 * Room generates the implementation of this interface from the annotations.
 */
@Dao
interface AppDao {

    /**
     * REPLACE deletes any stored row with the same primary key as an incoming one, then inserts
     * the new row; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPackages(packages: List<BeanEditPackage>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContents(contents: List<BeanEditContent>)

    /**
     * Read back one categoryId at a time by getExtensionCategories.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExtensionCategories(categories: List<BeanExtensionCategory>)

    /**
     * Read back by language and defaultText in getLanguageItem.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLanguageItems(items: List<BeanLanguageItem>)

    /**
     * Read back by getCategoriesByType and getHomeCategories.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<BeanCategoryItem>)

    /**
     * All recommend items share one table; the locationCode stored on each row decides which query
     * below returns it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecommendItems(items: List<BeanHomeRecommendItemV2>)

    /**
     * The date window is compared as text. An empty startDate or endDate leaves that side open,
     * but a NULL one makes the condition NULL and drops the row. curDate must use the same
     * fixed-width format as the stored dates, or text order will not match time order. A row
     * qualifies on location code, this window and the Android_VersionCode text comparison alone.
     */
    @Query("select * from BeanHomeRecommendItemV2 where locationCode is 'home_banner' and (startDate is '' or :curDate >= startDate) and (endDate is '' or :curDate <= endDate) and (Android_VersionCode is '' or '2.2.5' >= Android_VersionCode) order by sequence")
    suspend fun getBannerItems(curDate: String): List<BeanHomeRecommendItemV2>

    /**
     * resourceRatio is not '' lets NULL through, because SQLite's IS NOT treats NULL as a distinct
     * value. A row must also have deleted 0 and onlineStatus 1.
     */
    @Query("select * from BeanHomeRecommendItemV2 where resourceRatio is not '' and deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or :curDate >= startDate) and (endDate is '' or :curDate <= endDate) order by sequence")
    suspend fun getResourceItems(curDate: String): List<BeanHomeRecommendItemV2>

    /**
     * There is no order by and no limit. Room fills the single result from the first row the
     * cursor yields and returns null when nothing matches. Android_VersionCode must equal the text
     * exactly.
     */
    @Query("select * from BeanHomeRecommendItemV2 where deleted is 0 and onlineStatus is 1 and locationCode is 'remind_window' and Android_VersionCode is '2.2.5'")
    suspend fun getRemindWindowItem(): BeanHomeRecommendItemV2?

    @Query("select * from BeanHomeRecommendItemV2 where deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or :curDate >= startDate) and (endDate is '' or :curDate <= endDate) limit 1")
    suspend fun getHomeResourceItem(curDate: String): BeanHomeRecommendItemV2?

    @Query("select * from BeanHomeRecommendItemV2 where resourceSort is :categoryId and deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or :curDate >= startDate) and (endDate is '' or :curDate <= endDate) order by sequence")
    suspend fun getResourceItemsByCategory(categoryId: String, curDate: String): List<BeanHomeRecommendItemV2>

    /**
     * Matches resourceSort under any locationCode, not just homeResoure. Because limit 1 has no
     * order by, the row is not picked by sequence.
     */
    @Query("select * from BeanHomeRecommendItemV2 where resourceSort is :categoryId and deleted is 0 and onlineStatus is 1 and (startDate is '' or :curDate >= startDate) and (endDate is '' or :curDate <= endDate) limit 1")
    suspend fun getFirstResourceItemByCategory(categoryId: String, curDate: String): BeanHomeRecommendItemV2?

    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 order by sequence")
    suspend fun getPackagesByCategory(category: String): List<BeanEditPackage>

    /**
     * The category argument is a LIKE pattern built by the caller. Without wildcards it must match
     * the whole categoryIds text. The pattern %7% matches any value containing 7, for example 7,9
     * and also 17. newStatus is compared with the text '1'.
     */
    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 and newStatus is '1' order by sequence")
    suspend fun getNewPackagesByCategory(category: String): List<BeanEditPackage>

    /**
     * Uses the same filters as getNewPackagesByCategory, except that it excludes contentType 103
     * instead of 102, so 102 rows can appear here.
     */
    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 and newStatus is '1' order by sequence")
    suspend fun getNewPackagesExcluding103(category: String): List<BeanEditPackage>

    /**
     * Differs from getPackagesByCategory only in which contentType is excluded.
     */
    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 order by sequence")
    suspend fun getPackagesExcluding103(category: String): List<BeanEditPackage>

    /**
     * Because limit 1 has no order by, the package returned is not chosen by sequence; the result
     * is null when nothing matches.
     */
    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 limit 1")
    suspend fun getFirstPackageByCategory(category: String): BeanEditPackage?

    @Query("select * from BeanEditPackage where categoryIds like :category and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 limit 1")
    suspend fun getPackageByCategoryExcluding103(category: String): BeanEditPackage?

    @Query("select * from BeanExtensionCategory where deleted is 0 and onlineStatus is 1 and categoryId is :categoryId order by sequence")
    suspend fun getExtensionCategories(categoryId: String): List<BeanExtensionCategory>

    /**
     * businessPackageId links each content row to a package id; rows with a deleted value other
     * than 0 are left out.
     */
    @Query("select * from BeanEditContent where businessPackageId is :packageId and deleted is 0 order by sequence")
    suspend fun getContentsByPackageId(packageId: String): List<BeanEditContent>

    /**
     * Returns the same filtered and ordered rows as getContentsByPackageId.
     */
    @Query("select * from BeanEditContent where businessPackageId is :packageId and deleted is 0 order by sequence")
    suspend fun getContentListByPackageId(packageId: String): List<BeanEditContent>

    /**
     * There is no order by, so the row returned need not be the package's lowest-sequence content.
     */
    @Query("select * from BeanEditContent where businessPackageId is :packageId and deleted is 0 limit 1")
    suspend fun getContentByPackageId(packageId: String): BeanEditContent?

    @Query("select * from BeanCategoryItem where type is :type and status is 1 and deleted is 0 order by sequence")
    suspend fun getCategoriesByType(type: String): List<BeanCategoryItem>

    /**
     * Applies the category queries' availability filters to a single id; the result is null when
     * no row passes them, including when the row has contentType 102.
     */
    @Query("select * from BeanEditPackage where id is :packageId and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 limit 1")
    suspend fun getPackageByIdExcluding102(packageId: String): BeanEditPackage?

    @Query("select * from BeanEditPackage where id is :packageId and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 limit 1")
    suspend fun getPackageByIdExcluding103(packageId: String): BeanEditPackage?

    @Query("select * from BeanEditPackage where id is :resourceId and deleted is 0")
    suspend fun getEditPackageById(resourceId: String): BeanEditPackage?

    @Query("select * from BeanEditContent where snapshot_id is :resourceId and deleted is 0")
    suspend fun getContentBySnapshotId(resourceId: String): BeanEditContent?

    @Query("select * from BeanEditContent where snapshot_id is :resourceId and deleted is 0 limit 1")
    suspend fun getFirstContentBySnapshotId(resourceId: String): BeanEditContent?

    @Query("select * from BeanEditPackage where deleted is 0 and status is 1 and snapshot_typeDesc is 'sticker' order by sequence")
    suspend fun getStickerPackages(): List<BeanEditPackage>

    /**
     * Matches on both id and the sticker typeDesc, so a package of any other type with this id
     * yields null.
     */
    @Query("select * from BeanEditPackage where id is :packageId and deleted is 0 and status is 1 and snapshot_typeDesc is 'sticker' limit 1")
    suspend fun getStickerPackageById(packageId: String): BeanEditPackage?

    @Query("select * from BeanCategoryItem where type is 'HOMETYPE' and deleted is 0 and status is 1")
    suspend fun getHomeCategories(): List<BeanCategoryItem>

    /**
     * The key is matched against defaultText. When no row exists for that language and key, the
     * result is null and the caller has to supply its own fallback.
     */
    @Query("select * from BeanLanguageItem where language is :language and defaultText is :key and deleted is 0 limit 1")
    suspend fun getLanguageItem(language: String, key: String): BeanLanguageItem?
}
