/*
 * Defines the app's Room database over six entity tables and hands out one shared instance, built
 * on first use. getDatabase reads databaseLazy, whose initializer DatabaseFactory builds the file
 * filto.db with every migration registered. Queries then go through the DAO from getDao. The
 * migration objects in the companion carry older on-device schemas forward to version 5 with raw
 * SQL. That SQL must leave each table matching what Room expects for its entity.
 */
package com.pelvenia.color.paint.filto.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.dao.AppDao
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.bean.BeanExtensionCategory
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.BeanLanguageItem

/**
 * The version must equal the highest migration end so that installs at version 4 run
 * MIGRATION_4_5. With exportSchema false Room writes no schema JSON, so the SQL in the migrations
 * is the only record of older layouts.
 */
@Database(
    entities = [
        BeanLanguageItem::class,
        BeanHomeRecommendItemV2::class,
        BeanCategoryItem::class,
        BeanEditPackage::class,
        BeanEditContent::class,
        BeanExtensionCategory::class],
    version = 5, exportSchema = false
)

abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of this accessor from AppDao at build time.
     */
    abstract fun getDao(): AppDao

    companion object {

        /**
         * lazy without a mode argument is synchronized, so concurrent first callers still share a
         * single AppDatabase. The property is public, so callers can test isInitialized without
         * forcing creation.
         */
        val databaseLazy = lazy(DatabaseFactory)

        /**
         * The first call runs DatabaseFactory, which takes its context from ZApp.instance.
         */
        fun getDatabase() = databaseLazy.value

        // 从版本1到版本2的迁移
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // The new column is nullable, so SQLite fills it with NULL for existing rows without
            // rewriting the table.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BeanFilterCategory ADD COLUMN type TEXT")
            }
        }

        // 从版本1到版本3的迁移
        val MIGRATION_1_3 = object : Migration(1, 3) {
            // The old filter table is dropped and the five version-3 tables and two indexes are
            // created. IF NOT EXISTS leaves a table that is already present as it is instead of
            // raising an error.
            override fun migrate(_db: SupportSQLiteDatabase) {
                // IF EXISTS lets the drop succeed even when the file never had this table.
                _db.execSQL("DROP TABLE IF EXISTS `BeanFilterCategory`")
                // Column types, nullability and the primary key must match the BeanLanguageItem
                // entity, because Room compares the live tables with the entities on open and
                // throws when they differ.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanLanguageItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT, `language` TEXT, `value` TEXT, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanLanguageItem_defaultText_language` ON `BeanLanguageItem` (`defaultText`, `language`)")
                // This table is extended by MIGRATION_3_4 and then dropped by MIGRATION_4_5 in
                // favour of BeanHomeRecommendItemV2.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanHomeRecommendItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `extensionImg` TEXT NOT NULL, `relationType` TEXT, `resourceId` TEXT, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `onlineStatus` INTEGER NOT NULL, `locationCode` TEXT NOT NULL, `activityDate` TEXT, `name` TEXT NOT NULL, `description` TEXT, `resourceType` TEXT NOT NULL, `newStatus` INTEGER NOT NULL, `resourceCode` TEXT, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanCategoryItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanCategoryItem_type` ON `BeanCategoryItem` (`type`)")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditPackage` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `status` INTEGER NOT NULL, `categoryIds` TEXT, `payTypeCode` TEXT NOT NULL, `presentationName` TEXT, `androidVersionCode` TEXT, `contentType` TEXT, `channelId` TEXT, `newStatus` TEXT, `color` TEXT, `isLocalRes` INTEGER NOT NULL, `snapshot_deleted` INTEGER NOT NULL, `snapshot_code` TEXT NOT NULL, `snapshot_thumbnail` TEXT, `snapshot_typeDesc` TEXT NOT NULL, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditContent` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `businessPackageId` TEXT NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `payTypeCode` TEXT NOT NULL, `isLocalRes` INTEGER NOT NULL, `presentationName` TEXT, `snapshot_id` TEXT, `snapshot_deleted` INTEGER, `snapshot_resource` TEXT, `snapshot_thumbnail` TEXT, `snapshot_useType` TEXT, `snapshot_thumbnailDynamicSticker` TEXT, PRIMARY KEY(`id`))")
            }
        }

        // 从版本2到版本3的迁移
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // The statements are identical to MIGRATION_1_3, so version-1 and version-2 files
            // reach the same version-3 schema. The type column added by MIGRATION_1_2 goes away
            // with the dropped table.
            override fun migrate(_db: SupportSQLiteDatabase) {
                _db.execSQL("DROP TABLE IF EXISTS `BeanFilterCategory`")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanLanguageItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT, `language` TEXT, `value` TEXT, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanLanguageItem_defaultText_language` ON `BeanLanguageItem` (`defaultText`, `language`)")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanHomeRecommendItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `extensionImg` TEXT NOT NULL, `relationType` TEXT, `resourceId` TEXT, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `onlineStatus` INTEGER NOT NULL, `locationCode` TEXT NOT NULL, `activityDate` TEXT, `name` TEXT NOT NULL, `description` TEXT, `resourceType` TEXT NOT NULL, `newStatus` INTEGER NOT NULL, `resourceCode` TEXT, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanCategoryItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanCategoryItem_type` ON `BeanCategoryItem` (`type`)")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditPackage` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `status` INTEGER NOT NULL, `categoryIds` TEXT, `payTypeCode` TEXT NOT NULL, `presentationName` TEXT, `androidVersionCode` TEXT, `contentType` TEXT, `channelId` TEXT, `newStatus` TEXT, `color` TEXT, `isLocalRes` INTEGER NOT NULL, `snapshot_deleted` INTEGER NOT NULL, `snapshot_code` TEXT NOT NULL, `snapshot_thumbnail` TEXT, `snapshot_typeDesc` TEXT NOT NULL, PRIMARY KEY(`id`))")
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditContent` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `businessPackageId` TEXT NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `payTypeCode` TEXT NOT NULL, `isLocalRes` INTEGER NOT NULL, `presentationName` TEXT, `snapshot_id` TEXT, `snapshot_deleted` INTEGER, `snapshot_resource` TEXT, `snapshot_thumbnail` TEXT, `snapshot_useType` TEXT, `snapshot_thumbnailDynamicSticker` TEXT, PRIMARY KEY(`id`))")
            }
        }

        // 从版本3到版本4的迁移

        val MIGRATION_3_4 = object : Migration(3, 4) {
            // Each ADD COLUMN adds a nullable TEXT column and leaves NULL in existing rows.
            // MIGRATION_4_5 later drops BeanHomeRecommendItem, so only BeanEditPackage.timeMode
            // survives into version 5.
            override fun migrate(_db: SupportSQLiteDatabase) {
                _db.execSQL("ALTER TABLE BeanHomeRecommendItem ADD COLUMN title TEXT")
                _db.execSQL("ALTER TABLE BeanHomeRecommendItem ADD COLUMN specificContent TEXT")
                _db.execSQL("ALTER TABLE BeanHomeRecommendItem ADD COLUMN Android_VersionCode TEXT")
                _db.execSQL("ALTER TABLE BeanEditPackage ADD COLUMN timeMode TEXT")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            // The four older tables keep the schemas version 4 left them with, but their rows are
            // deleted, so they start empty. Home recommendations move to a new table instead of
            // being altered in place.
            override fun migrate(_db: SupportSQLiteDatabase) {
                _db.execSQL("DROP TABLE IF EXISTS `BeanHomeRecommendItem`")
                _db.execSQL("DELETE FROM BeanLanguageItem")
                _db.execSQL("DELETE FROM BeanCategoryItem")
                _db.execSQL("DELETE FROM BeanEditPackage")
                _db.execSQL("DELETE FROM BeanEditContent")

                // Columns and nullability must match the BeanHomeRecommendItemV2 entity. No rows
                // are copied from the dropped BeanHomeRecommendItem table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanHomeRecommendItemV2` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `extensionImg` TEXT, `relationType` TEXT, `resourceId` TEXT, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `onlineStatus` INTEGER NOT NULL, `locationCode` TEXT NOT NULL, `activityDate` TEXT, `description` TEXT, `resourceType` TEXT NOT NULL, `newStatus` INTEGER NOT NULL, `resourceCode` TEXT, `title` TEXT, `specificContent` TEXT, `Android_VersionCode` TEXT, `startDate` TEXT, `endDate` TEXT, `resourceSort` TEXT, `resourceRatio` TEXT, `resourceHot` TEXT, `jumpLink` TEXT, `android_extension_img` TEXT, `bannerType` TEXT, `bannerTitle` TEXT, PRIMARY KEY(`id`))")
                // Unlike in the other tables, deleted is nullable here, and the
                // BeanExtensionCategory entity must match that for Room's schema check to pass.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanExtensionCategory` (`id` TEXT NOT NULL, `deleted` INTEGER, `categoryId` TEXT NOT NULL, `packageId` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `onlineStatus` TEXT, PRIMARY KEY(`id`))")
            }
        }


    }

    /**
     * A named function object can be passed straight to lazy. Because it is private, only
     * databaseLazy invokes it.
     */
    private object DatabaseFactory : () -> AppDatabase {
        override fun invoke(): AppDatabase {
            // build does not open the file; Room opens it and runs the needed migration chain on
            // first access. Room chains migrations by their start and end versions, not by list
            // order. With no destructive fallback, a stored version that has no path throws
            // instead of wiping data.
            return Room.databaseBuilder(ZApp.instance, AppDatabase::class.java, "filto.db")
                .addMigrations(
                    MIGRATION_1_2, MIGRATION_2_3, MIGRATION_1_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5
                )
                .build()
        }
    }
}
