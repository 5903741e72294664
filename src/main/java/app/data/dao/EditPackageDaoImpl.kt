/*
 * Maps six tables to and from their Room entities. Writes go through one EntityInsertionAdapter
 * per entity, each pairing an INSERT OR REPLACE column list with a bindAll call whose argument
 * order must match it slot for slot, and insert runs a whole list in one transaction. Reads go
 * through query, which binds the string arguments to the numbered placeholders, walks the cursor
 * and maps each row with a read function that looks columns up by name. Nullable columns come back
 * through str and int; non-null entity fields use !!, so a NULL in such a column throws while
 * mapping.
 */
package app.data.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.bean.BeanExtensionCategory
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.BeanLanguageItem
import com.pelvenia.color.paint.filto.bean.SnapshotContent
import com.pelvenia.color.paint.filto.bean.SnapshotPackage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The implementation of [AppDao] that AppDatabase_Impl creates, in place of the one room-compiler
 * would generate: the same SQL, with each :name written as a numbered ?N bound to that argument.
 * Every call runs on Dispatchers.IO; lists come back as ArrayList, as Room returns them.
 */
class EditPackageDaoImpl(private val db: RoomDatabase) : AppDao {

    /**
     * 21 columns and 21 values, bound by position; the four snapshot_ columns hold the flattened
     * packageSnapshot fields under the names readPackage reads back, so a new column needs the
     * same slot in the column list and in bindAll.
     */
    private val packageAdapter = object : EntityInsertionAdapter<BeanEditPackage>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanEditPackage` (`id`,`deleted`,`defaultText`,`includeCountry`,`excludeCountry`,`sequence`,`status`,`categoryIds`,`payTypeCode`,`presentationName`,`androidVersionCode`,`contentType`,`channelId`,`newStatus`,`color`,`isLocalRes`,`timeMode`,`snapshot_deleted`,`snapshot_code`,`snapshot_thumbnail`,`snapshot_typeDesc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanEditPackage) = with(value) {
            // isLocalRes is a Boolean and goes in as 0 or 1 through bindAll; readPackage turns it
            // back with int != 0.
            stmt.bindAll(id, deleted, defaultText, includeCountry, excludeCountry, sequence, status, categoryIds, payTypeCode,
                presentationName, androidVersionCode, contentType, channelId, newStatus, color, isLocalRes, timeMode,
                packageSnapshot.deleted, packageSnapshot.code, packageSnapshot.thumbnail, packageSnapshot.typeDesc)
        }
    }

    /**
     * 8 plain columns plus 6 snapshot columns. When contentSnapshot is null, every s?. value is
     * null and all six snapshot columns get NULL, which is the all-null case that readContent
     * turns back into a null snapshot.
     */
    private val contentAdapter = object : EntityInsertionAdapter<BeanEditContent>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanEditContent` (`id`,`deleted`,`businessPackageId`,`defaultText`,`sequence`,`payTypeCode`,`isLocalRes`,`presentationName`,`snapshot_id`,`snapshot_deleted`,`snapshot_resource`,`snapshot_thumbnail`,`snapshot_useType`,`snapshot_thumbnailDynamicSticker`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanEditContent) = with(value) {
            val s = contentSnapshot
            stmt.bindAll(id, deleted, businessPackageId, defaultText, sequence, payTypeCode, isLocalRes, presentationName,
                s?.id, s?.deleted, s?.resource, s?.thumbnail, s?.useType, s?.thumbnailDynamicSticker)
        }
    }

    /**
     * Six columns in the same order as the bindAll call below.
     */
    private val extensionCategoryAdapter = object : EntityInsertionAdapter<BeanExtensionCategory>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanExtensionCategory` (`id`,`deleted`,`categoryId`,`packageId`,`sequence`,`onlineStatus`) VALUES (?,?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanExtensionCategory) = with(value) {
            stmt.bindAll(id, deleted, categoryId, packageId, sequence, onlineStatus)
        }
    }

    private val languageAdapter = object : EntityInsertionAdapter<BeanLanguageItem>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanLanguageItem` (`id`,`deleted`,`defaultText`,`language`,`value`) VALUES (?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanLanguageItem) = with(value) {
            // Inside with(value), a bare value names the bind parameter (the item itself), so
            // this.value is needed to read the item's own value field.
            stmt.bindAll(id, deleted, defaultText, language, this.value)
        }
    }

    private val categoryAdapter = object : EntityInsertionAdapter<BeanCategoryItem>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanCategoryItem` (`id`,`deleted`,`defaultText`,`sequence`,`status`,`type`) VALUES (?,?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanCategoryItem) = with(value) {
            stmt.bindAll(id, deleted, defaultText, sequence, status, type)
        }
    }

    /**
     * 27 columns and 27 placeholders; the argument list below follows the column list one for one.
     */
    private val recommendAdapter = object : EntityInsertionAdapter<BeanHomeRecommendItemV2>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `BeanHomeRecommendItemV2` (`id`,`deleted`,`extensionImg`,`relationType`,`resourceId`,`includeCountry`,`excludeCountry`,`sequence`,`onlineStatus`,`locationCode`,`activityDate`,`description`,`resourceType`,`newStatus`,`resourceCode`,`title`,`specificContent`,`Android_VersionCode`,`startDate`,`endDate`,`resourceSort`,`resourceRatio`,`resourceHot`,`jumpLink`,`android_extension_img`,`bannerType`,`bannerTitle`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(stmt: SupportSQLiteStatement, value: BeanHomeRecommendItemV2) = with(value) {
            stmt.bindAll(id, deleted, extensionImg, relationType, resourceId, includeCountry, excludeCountry, sequence,
                onlineStatus, locationCode, activityDate, description, resourceType, newStatus, resourceCode, title,
                specificContent, Android_VersionCode, startDate, endDate, resourceSort, resourceRatio, resourceHot,
                jumpLink, android_extension_img, bannerType, bannerTitle)
        }
    }

    /**
     * INSERT OR REPLACE, so a row that collides with a stored key replaces it. An empty list still
     * opens and commits a transaction that writes nothing.
     */
    override suspend fun insertPackages(packages: List<BeanEditPackage>) = insert(packageAdapter, packages)

    override suspend fun insertContents(contents: List<BeanEditContent>) = insert(contentAdapter, contents)

    override suspend fun insertExtensionCategories(categories: List<BeanExtensionCategory>) =
        insert(extensionCategoryAdapter, categories)

    override suspend fun insertLanguageItems(items: List<BeanLanguageItem>) = insert(languageAdapter, items)

    override suspend fun insertCategories(categories: List<BeanCategoryItem>) = insert(categoryAdapter, categories)

    override suspend fun insertRecommendItems(items: List<BeanHomeRecommendItemV2>) = insert(recommendAdapter, items)

    /**
     * ?1 appears twice but is bound once from curDate. Dates are compared as text, so the window
     * holds only when curDate and the stored dates share a format whose text order is time order;
     * an empty startDate or endDate leaves that side open.
     */
    override suspend fun getBannerItems(curDate: String) = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where locationCode is 'home_banner' and (startDate is '' or ?1 >= startDate) and (endDate is '' or ?1 <= endDate) and (Android_VersionCode is '' or '2.2.5' >= Android_VersionCode) order by sequence", curDate)

    override suspend fun getResourceItems(curDate: String) = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where resourceRatio is not '' and deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or ?1 >= startDate) and (endDate is '' or ?1 <= endDate) order by sequence", curDate)

    /**
     * Takes no arguments, so query acquires a statement with zero bindings. All matching rows are
     * read and firstOrNull keeps the first, giving null when none match.
     */
    override suspend fun getRemindWindowItem() = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where deleted is 0 and onlineStatus is 1 and locationCode is 'remind_window' and Android_VersionCode is '2.2.5'").firstOrNull()

    /**
     * limit 1 with no order by, so which matching row comes back is up to SQLite.
     */
    override suspend fun getHomeResourceItem(curDate: String) = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or ?1 >= startDate) and (endDate is '' or ?1 <= endDate) limit 1", curDate).firstOrNull()

    /**
     * Argument order matters: categoryId binds ?1 (compared with resourceSort) and curDate binds
     * ?2 (both date bounds).
     */
    override suspend fun getResourceItemsByCategory(categoryId: String, curDate: String) = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where resourceSort is ?1 and deleted is 0 and onlineStatus is 1 and locationCode is 'homeResoure' and (startDate is '' or ?2 >= startDate) and (endDate is '' or ?2 <= endDate) order by sequence", categoryId, curDate)

    /**
     * Unlike getResourceItemsByCategory, this has no locationCode condition, so a row from any
     * location with that resourceSort can match.
     */
    override suspend fun getFirstResourceItemByCategory(categoryId: String, curDate: String) = query(::readRecommend,
        "select * from BeanHomeRecommendItemV2 where resourceSort is ?1 and deleted is 0 and onlineStatus is 1 and (startDate is '' or ?2 >= startDate) and (endDate is '' or ?2 <= endDate) limit 1", categoryId, curDate).firstOrNull()

    /**
     * LIKE gets the argument as passed; with no % or _ in it, it matches only a whole categoryIds
     * value, ignoring ASCII case, and any % or _ in the argument acts as a wildcard.
     */
    override suspend fun getPackagesByCategory(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 order by sequence", category)

    /**
     * Same filter as getPackagesByCategory, plus newStatus is '1'.
     */
    override suspend fun getNewPackagesByCategory(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 and newStatus is '1' order by sequence", category)

    /**
     * Same as getNewPackagesByCategory except that contentType 103 is excluded instead of 102.
     */
    override suspend fun getNewPackagesExcluding103(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 and newStatus is '1' order by sequence", category)

    /**
     * Same as getPackagesByCategory except that contentType 103 is excluded instead of 102;
     * FilterPackageLoader picks between the two by media type.
     */
    override suspend fun getPackagesExcluding103(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 order by sequence", category)

    /**
     * limit 1 with no order by, so the row picked among several matches is not fixed.
     */
    override suspend fun getFirstPackageByCategory(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 limit 1", category).firstOrNull()

    override suspend fun getPackageByCategoryExcluding103(category: String) = query(::readPackage,
        "select * from BeanEditPackage where categoryIds like ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 limit 1", category).firstOrNull()

    /**
     * Ordered by sequence; FilterPackageLoader adds the related packages in this order ahead of a
     * category's own packages.
     */
    override suspend fun getExtensionCategories(categoryId: String) = query(::readExtensionCategory,
        "select * from BeanExtensionCategory where deleted is 0 and onlineStatus is 1 and categoryId is ?1 order by sequence", categoryId)

    /**
     * Contents in sequence order; FilterPackageLoader folds everything past the third entry into
     * one node.
     */
    override suspend fun getContentsByPackageId(packageId: String) = query(::readContent,
        "select * from BeanEditContent where businessPackageId is ?1 and deleted is 0 order by sequence", packageId)

    /**
     * Runs the same SQL as getContentsByPackageId, so both return the same rows.
     */
    override suspend fun getContentListByPackageId(packageId: String) = query(::readContent,
        "select * from BeanEditContent where businessPackageId is ?1 and deleted is 0 order by sequence", packageId)

    /**
     * FilterPackageLoader uses this to drop packages that have no undeleted content; a null result
     * means none.
     */
    override suspend fun getContentByPackageId(packageId: String) = query(::readContent,
        "select * from BeanEditContent where businessPackageId is ?1 and deleted is 0 limit 1", packageId).firstOrNull()

    override suspend fun getCategoriesByType(type: String) = query(::readCategory,
        "select * from BeanCategoryItem where type is ?1 and status is 1 and deleted is 0 order by sequence", type)

    /**
     * Same filters as getPackagesByCategory, but keyed on id instead of categoryIds.
     */
    override suspend fun getPackageByIdExcluding102(packageId: String) = query(::readPackage,
        "select * from BeanEditPackage where id is ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 102 limit 1", packageId).firstOrNull()

    override suspend fun getPackageByIdExcluding103(packageId: String) = query(::readPackage,
        "select * from BeanEditPackage where id is ?1 and status is 1 and (androidVersionCode is '' or androidVersionCode <= 5) and deleted is 0 and contentType is not 103 limit 1", packageId).firstOrNull()

    /**
     * Only deleted is checked, so a package is found whatever its status, version or content type.
     */
    override suspend fun getEditPackageById(resourceId: String) = query(::readPackage,
        "select * from BeanEditPackage where id is ?1 and deleted is 0", resourceId).firstOrNull()

    /**
     * No limit, so every match is read before firstOrNull keeps the first;
     * getFirstContentBySnapshotId stops SQLite after one row.
     */
    override suspend fun getContentBySnapshotId(resourceId: String) = query(::readContent,
        "select * from BeanEditContent where snapshot_id is ?1 and deleted is 0", resourceId).firstOrNull()

    override suspend fun getFirstContentBySnapshotId(resourceId: String) = query(::readContent,
        "select * from BeanEditContent where snapshot_id is ?1 and deleted is 0 limit 1", resourceId).firstOrNull()

    override suspend fun getStickerPackages() = query(::readPackage,
        "select * from BeanEditPackage where deleted is 0 and status is 1 and snapshot_typeDesc is 'sticker' order by sequence")

    override suspend fun getStickerPackageById(packageId: String) = query(::readPackage,
        "select * from BeanEditPackage where id is ?1 and deleted is 0 and status is 1 and snapshot_typeDesc is 'sticker' limit 1", packageId).firstOrNull()

    /**
     * No order by, so the order of the categories is whatever SQLite returns.
     */
    override suspend fun getHomeCategories() = query(::readCategory,
        "select * from BeanCategoryItem where type is 'HOMETYPE' and deleted is 0 and status is 1")

    /**
     * language binds ?1 and key binds ?2, and key is matched against defaultText.
     */
    override suspend fun getLanguageItem(language: String, key: String) = query(::readLanguage,
        "select * from BeanLanguageItem where language is ?1 and defaultText is ?2 and deleted is 0 limit 1", language, key).firstOrNull()

    /** All rows in one transaction, as Room's generated inserts do. */
    private suspend fun <T> insert(adapter: EntityInsertionAdapter<T>, items: List<T>) = withContext(Dispatchers.IO) {
        // The transaction is committed only if setTransactionSuccessful runs after every row is
        // written; if adapter.insert throws, endTransaction rolls back and no part of the list is
        // stored.
        db.beginTransaction()
        try {
            adapter.insert(items)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Binds args[i] to ?(i+1) and reads every row of the result with [read]. */
    private suspend fun <T> query(read: (Cursor) -> T, sql: String, vararg args: String): ArrayList<T> =
        withContext(Dispatchers.IO) {
            // The binding count is args.size. A placeholder used twice, like ?1 in the date
            // filters, needs only one argument.
            val statement = RoomSQLiteQuery.acquire(sql, args.size)
            // SQLite placeholders count from 1, so args[0] binds ?1. Every argument is bound as
            // text.
            args.forEachIndexed { i, arg -> statement.bindString(i + 1, arg) }
            val cursor = DBUtil.query(db, statement, false, null)
            try {
                // The row count sizes the list up front; an empty result gives an empty list, not
                // null.
                val result = ArrayList<T>(cursor.count)
                while (cursor.moveToNext()) result.add(read(cursor))
                result
            } finally {
                // Both run in finally, so a read function that throws, such as on a !! over a
                // NULL, still closes the cursor and releases the pooled statement.
                cursor.close()
                statement.release()
            }
        }

    /**
     * Every field with !! must be non-null in the row or mapping throws; the snapshot columns are
     * read back into a SnapshotPackage in the order of its constructor.
     */
    private fun readPackage(c: Cursor) = BeanEditPackage(
        id = c.str("id")!!, deleted = c.int("deleted")!!, defaultText = c.str("defaultText")!!,
        includeCountry = c.str("includeCountry"), excludeCountry = c.str("excludeCountry"),
        sequence = c.int("sequence")!!, status = c.int("status")!!, categoryIds = c.str("categoryIds"),
        payTypeCode = c.str("payTypeCode")!!, presentationName = c.str("presentationName"),
        androidVersionCode = c.str("androidVersionCode"),
        packageSnapshot = SnapshotPackage(c.int("snapshot_deleted")!!, c.str("snapshot_code")!!,
            c.str("snapshot_thumbnail"), c.str("snapshot_typeDesc")!!),
        contentType = c.str("contentType"), channelId = c.str("channelId"), newStatus = c.str("newStatus"),
        color = c.str("color"), isLocalRes = c.int("isLocalRes") != 0, timeMode = c.str("timeMode")
    )

    /**
     * The snapshot is null only when all six snapshot columns are NULL. If any one holds a value,
     * snapshot_id and snapshot_deleted must both be non-null, or the !! throws.
     */
    private fun readContent(c: Cursor): BeanEditContent {
        val snapshot = listOf("id", "deleted", "resource", "thumbnail", "useType", "thumbnailDynamicSticker")
            .all { c.isNull(c.col("snapshot_$it")) }.let { allNull ->
                // Room leaves an embedded object null when all of its columns are null.
                if (allNull) null else SnapshotContent(c.str("snapshot_id")!!, c.int("snapshot_deleted")!!,
                    c.str("snapshot_resource"), c.str("snapshot_thumbnail"), c.str("snapshot_useType"),
                    c.str("snapshot_thumbnailDynamicSticker"))
            }
        return BeanEditContent(
            id = c.str("id")!!, deleted = c.int("deleted")!!, businessPackageId = c.str("businessPackageId")!!,
            defaultText = c.str("defaultText")!!, sequence = c.int("sequence")!!, payTypeCode = c.str("payTypeCode")!!,
            contentSnapshot = snapshot, isLocalRes = c.int("isLocalRes") != 0, presentationName = c.str("presentationName")
        )
    }

    /**
     * Positional arguments follow the BeanExtensionCategory constructor; deleted and onlineStatus
     * are passed as nullable values without !!.
     */
    private fun readExtensionCategory(c: Cursor) = BeanExtensionCategory(
        c.str("id")!!, c.int("deleted"), c.str("categoryId")!!, c.str("packageId")!!, c.int("sequence")!!,
        c.str("onlineStatus")
    )

    private fun readLanguage(c: Cursor) = BeanLanguageItem(
        c.str("id")!!, c.int("deleted")!!, c.str("defaultText"), c.str("language"), c.str("value")
    )

    /**
     * status is read as text here, while readPackage reads the package status as an Int.
     */
    private fun readCategory(c: Cursor) = BeanCategoryItem(
        id = c.str("id")!!, deleted = c.int("deleted")!!, defaultText = c.str("defaultText")!!,
        sequence = c.int("sequence")!!, status = c.str("status")!!, type = c.str("type")!!
    )

    /**
     * Every column in the recommend insert list is read back by name; the ones with !! must be
     * non-null in the row.
     */
    private fun readRecommend(c: Cursor) = BeanHomeRecommendItemV2(
        id = c.str("id")!!, deleted = c.int("deleted")!!, extensionImg = c.str("extensionImg"),
        relationType = c.str("relationType"), resourceId = c.str("resourceId"),
        includeCountry = c.str("includeCountry"), excludeCountry = c.str("excludeCountry"),
        sequence = c.int("sequence")!!, onlineStatus = c.int("onlineStatus")!!, locationCode = c.str("locationCode")!!,
        activityDate = c.str("activityDate"), description = c.str("description"),
        resourceType = c.str("resourceType")!!, newStatus = c.int("newStatus")!!, resourceCode = c.str("resourceCode"),
        title = c.str("title"), specificContent = c.str("specificContent"),
        Android_VersionCode = c.str("Android_VersionCode"), startDate = c.str("startDate"), endDate = c.str("endDate"),
        resourceSort = c.str("resourceSort"), resourceRatio = c.str("resourceRatio"), resourceHot = c.str("resourceHot"),
        jumpLink = c.str("jumpLink"), android_extension_img = c.str("android_extension_img"),
        bannerType = c.str("bannerType"), bannerTitle = c.str("bannerTitle")
    )

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing name, so each query must
     * select every column its read function asks for, which select * does.
     */
    private fun Cursor.col(name: String) = getColumnIndexOrThrow(name)

    /**
     * The isNull check maps SQL NULL to Kotlin null instead of whatever getString returns for it.
     */
    private fun Cursor.str(name: String): String? = col(name).let { if (isNull(it)) null else getString(it) }

    /**
     * Without the isNull check a NULL integer column would not come back as null, so the !! checks
     * in the read functions could not catch it.
     */
    private fun Cursor.int(name: String): Int? = col(name).let { if (isNull(it)) null else getInt(it) }

    /** Binds the values to ?1, ?2, … in order: null, Int, Boolean (as 0 or 1) or String. */
    private fun SupportSQLiteStatement.bindAll(vararg values: Any?) = values.forEachIndexed { i, v ->
        when (v) {
            // Positions are 1-based to match the ?s in createQuery. Any type other than null, Int
            // or Boolean, such as Long, is bound as its toString text.
            null -> bindNull(i + 1)
            is Int -> bindLong(i + 1, v.toLong())
            is Boolean -> bindLong(i + 1, if (v) 1L else 0L)
            else -> bindString(i + 1, v.toString())
        }
    }
}
