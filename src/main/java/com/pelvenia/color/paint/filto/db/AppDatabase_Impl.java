/*
 * Defines the SQLite schema for six tables and connects it to Room's open, create, migrate and
 * validate lifecycle, along with table clearing and access to the data-access object.
 * createOpenHelper wraps an anonymous RoomOpenHelper.Delegate. The delegate's callbacks create or
 * drop the tables, compare the on-disk schema with the expected one table by table, and on open
 * store the handle and start invalidation tracking before user callbacks run. Table names are
 * repeated in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a schema change has to be made in all five. One AppDao is built lazily on the
 * first getDao call and reused after that.
 */
package com.pelvenia.color.paint.filto.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.AppDao;
import app.data.dao.EditPackageDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose overrides supply the open helper, invalidation tracker,
 * type-converter map and DAO to the abstract AppDatabase and Room's RoomDatabase base.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Cached DAO, null until the first getDao call. It is volatile so that a thread passing the
    * unsynchronized null check in getDao sees a fully published instance.
    */
   public volatile AppDao beanDao;

    /**
     * Builds the helper that opens the database file. Room calls this once while initializing, and
     * the returned helper runs the delegate callbacks below as the file is created, upgraded or
     * opened.
     */
    @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The delegate is built with schema version 5. The first string after it is the identity
      // hash, which is written into room_master_table by createAllTables; the second is the legacy
      // hash that RoomOpenHelper also accepts when comparing the stored value. A mismatch sends
      // RoomOpenHelper into its migration path.
      SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
         // Runs on a fresh database file. Every statement uses IF NOT EXISTS, so running it again
         // over existing tables neither fails nor changes them.
         public void createAllTables(SupportSQLiteDatabase _db) {
            // Only `id` and `deleted` are NOT NULL here; the other three text columns accept
            // nulls, and the validation map below matches this.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanLanguageItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT, `language` TEXT, `value` TEXT, PRIMARY KEY(`id`))");
            // Composite non-unique index with `defaultText` first. SQLite can use it for lookups
            // on `defaultText` alone or on both columns, but not for lookups on `language` alone.
            _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanLanguageItem_defaultText_language` ON `BeanLanguageItem` (`defaultText`, `language`)");
            // Has 27 columns with text primary key `id`. Of these, `sequence`, `onlineStatus` and
            // `newStatus` are integer NOT NULL, and `locationCode` and `resourceType` are text NOT
            // NULL.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanHomeRecommendItemV2` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `extensionImg` TEXT, `relationType` TEXT, `resourceId` TEXT, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `onlineStatus` INTEGER NOT NULL, `locationCode` TEXT NOT NULL, `activityDate` TEXT, `description` TEXT, `resourceType` TEXT NOT NULL, `newStatus` INTEGER NOT NULL, `resourceCode` TEXT, `title` TEXT, `specificContent` TEXT, `Android_VersionCode` TEXT, `startDate` TEXT, `endDate` TEXT, `resourceSort` TEXT, `resourceRatio` TEXT, `resourceHot` TEXT, `jumpLink` TEXT, `android_extension_img` TEXT, `bannerType` TEXT, `bannerTitle` TEXT, PRIMARY KEY(`id`))");
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanCategoryItem` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
            _db.execSQL("CREATE INDEX IF NOT EXISTS `index_BeanCategoryItem_type` ON `BeanCategoryItem` (`type`)");
            // The `snapshot_` prefixed columns are stored flat in this same row rather than in a
            // separate table. In this table `snapshot_code` and `snapshot_typeDesc` are NOT NULL.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditPackage` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `defaultText` TEXT NOT NULL, `includeCountry` TEXT, `excludeCountry` TEXT, `sequence` INTEGER NOT NULL, `status` INTEGER NOT NULL, `categoryIds` TEXT, `payTypeCode` TEXT NOT NULL, `presentationName` TEXT, `androidVersionCode` TEXT, `contentType` TEXT, `channelId` TEXT, `newStatus` TEXT, `color` TEXT, `isLocalRes` INTEGER NOT NULL, `timeMode` TEXT, `snapshot_deleted` INTEGER NOT NULL, `snapshot_code` TEXT NOT NULL, `snapshot_thumbnail` TEXT, `snapshot_typeDesc` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // Unlike BeanEditPackage, every `snapshot_` column here is nullable, including
            // `snapshot_deleted`. That lets a row exist with no snapshot data.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanEditContent` (`id` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `businessPackageId` TEXT NOT NULL, `defaultText` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `payTypeCode` TEXT NOT NULL, `isLocalRes` INTEGER NOT NULL, `presentationName` TEXT, `snapshot_id` TEXT, `snapshot_deleted` INTEGER, `snapshot_resource` TEXT, `snapshot_thumbnail` TEXT, `snapshot_useType` TEXT, `snapshot_thumbnailDynamicSticker` TEXT, PRIMARY KEY(`id`))");
            // Here `deleted` is a nullable INTEGER, while it is NOT NULL in the other five tables.
            // Its validation entry below passes false for not-null to match.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `BeanExtensionCategory` (`id` TEXT NOT NULL, `deleted` INTEGER, `categoryId` TEXT NOT NULL, `packageId` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `onlineStatus` TEXT, PRIMARY KEY(`id`))");
            // Single-row bookkeeping table where the stored schema hash lives.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id overwrites the row rather than adding one. The
            // table therefore holds one hash however often creation runs.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18b303777ee50715928607fa08fe2d2c')");
         }

         // Used when Room discards data instead of migrating it. It drops all six tables and then
         // notifies each registered callback through onDestructiveMigration with the same handle.
         public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `BeanLanguageItem`");
            _db.execSQL("DROP TABLE IF EXISTS `BeanHomeRecommendItemV2`");
            _db.execSQL("DROP TABLE IF EXISTS `BeanCategoryItem`");
            _db.execSQL("DROP TABLE IF EXISTS `BeanEditPackage`");
            _db.execSQL("DROP TABLE IF EXISTS `BeanEditContent`");
            _db.execSQL("DROP TABLE IF EXISTS `BeanExtensionCategory`");
            // mCallbacks comes from the RoomDatabase base and is null when no callbacks were
            // registered, so the loop is skipped in that case. The same guard is repeated in
            // onCreate and onOpen.
            if (mCallbacks != null) {
               for(int _i = 0, _size = mCallbacks.size(); _i < _size; ++_i) {
                  mCallbacks.get(_i).onDestructiveMigration(_db);
               }
            }

         }

         // Runs after the tables exist on a new file and only forwards the event. Any seed data
         // comes from registered callbacks, not from this class.
         public void onCreate(SupportSQLiteDatabase _db) {
            if (mCallbacks != null) {
               for(int _i = 0, _size = mCallbacks.size(); _i < _size; ++_i) {
                  mCallbacks.get(_i).onCreate(_db);
               }
            }

         }

         // Runs on every open, after any create or migrate step. The ordering matters: mDatabase
         // and the invalidation tracker are set before user callbacks, so a callback that queries
         // or observes tables finds both ready.
         public void onOpen(SupportSQLiteDatabase _db) {
            // Stores the handle in the base-class field that later database operations rely on.
            mDatabase = _db;
            // Prepares the tracker's bookkeeping on this connection. If this were skipped,
            // observers registered through createInvalidationTracker's tracker would not learn of
            // writes.
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
               for(int _i = 0, _size = mCallbacks.size(); _i < _size; ++_i) {
                  mCallbacks.get(_i).onOpen(_db);
               }
            }

         }

         // Called before migrations run. It removes the library's FTS content-sync triggers so
         // that migration statements altering tables do not fire them.
         public void onPreMigrate(SupportSQLiteDatabase _db) {
            DBUtil.dropFtsSyncTriggers(_db);
         }

         // No post-migration step is needed because no FTS tables or views are declared.
         public void onPostMigrate(SupportSQLiteDatabase _db) {
         }

         // Builds the expected description of each table and compares it with what is actually on
         // disk, stopping at the first table that differs. A false result carries an "Expected /
         // Found" message that RoomOpenHelper treats as a failed migration.
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            // Initial capacity 5 equals this table's column count. Each later map is sized the
            // same way: 27, 6, 21, 14 and 6.
            HashMap<String, TableInfo.Column> _columnsBeanLanguageItem = new HashMap<String, TableInfo.Column>(5);
            // Column arguments are the name, affinity, not-null flag, primary-key position,
            // default value and origin. For example, `id` is TEXT, not null and first key column
            // (1); every non-key column passes 0, and no column declares a default (null).
            _columnsBeanLanguageItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanLanguageItem.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanLanguageItem.put("defaultText", new TableInfo.Column("defaultText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanLanguageItem.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanLanguageItem.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // No foreign keys are declared in any of the six tables. Every foreign-key set is
            // empty, which also means the delete order in clearAllTables is unconstrained.
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanLanguageItem = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanLanguageItem = new HashSet<TableInfo.Index>(1);
            _indicesBeanLanguageItem.add(new TableInfo.Index("index_BeanLanguageItem_defaultText_language", false, Arrays.asList("defaultText", "language")));
            TableInfo _infoBeanLanguageItem = new TableInfo("BeanLanguageItem", _columnsBeanLanguageItem, _foreignKeysBeanLanguageItem, _indicesBeanLanguageItem);
            // Reads the live table's columns, foreign keys and indices from the open database so
            // they can be compared field by field with the expected description.
            TableInfo _existingBeanLanguageItem = TableInfo.read(_db, "BeanLanguageItem");
            // For example, if this table on disk lacked `value`, the read description would have 4
            // columns against 5 expected. equals returns false and validation ends here, without
            // checking the remaining tables.
            if (!_infoBeanLanguageItem.equals(_existingBeanLanguageItem)) {
               // The message names the table and its entity class, then prints both descriptions
               // so the differing column or index can be seen.
               return new RoomOpenHelper.ValidationResult(false, "BeanLanguageItem(com.pelvenia.color.paint.filto.bean.BeanLanguageItem).\n"
                       + " Expected:\n" + _infoBeanLanguageItem + "\n"
                       + " Found:\n" + _existingBeanLanguageItem);
            }
            // This table carries no index, so a NOT NULL or type mismatch in any of its 27 columns
            // is the only thing that can fail this step.
            HashMap<String, TableInfo.Column> _columnsBeanHomeRecommendItemV2 = new HashMap<String, TableInfo.Column>(27);
            _columnsBeanHomeRecommendItemV2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("extensionImg", new TableInfo.Column("extensionImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("relationType", new TableInfo.Column("relationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceId", new TableInfo.Column("resourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("includeCountry", new TableInfo.Column("includeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("excludeCountry", new TableInfo.Column("excludeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("locationCode", new TableInfo.Column("locationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("activityDate", new TableInfo.Column("activityDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceType", new TableInfo.Column("resourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("newStatus", new TableInfo.Column("newStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceCode", new TableInfo.Column("resourceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("specificContent", new TableInfo.Column("specificContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("Android_VersionCode", new TableInfo.Column("Android_VersionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceSort", new TableInfo.Column("resourceSort", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceRatio", new TableInfo.Column("resourceRatio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("resourceHot", new TableInfo.Column("resourceHot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("jumpLink", new TableInfo.Column("jumpLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("android_extension_img", new TableInfo.Column("android_extension_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("bannerType", new TableInfo.Column("bannerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanHomeRecommendItemV2.put("bannerTitle", new TableInfo.Column("bannerTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Both sets are empty, matching a CREATE statement that declares neither foreign keys
            // nor indices.
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanHomeRecommendItemV2 = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanHomeRecommendItemV2 = new HashSet<TableInfo.Index>(0);
            TableInfo _infoBeanHomeRecommendItemV2 = new TableInfo("BeanHomeRecommendItemV2", _columnsBeanHomeRecommendItemV2, _foreignKeysBeanHomeRecommendItemV2, _indicesBeanHomeRecommendItemV2);
            TableInfo _existingBeanHomeRecommendItemV2 = TableInfo.read(_db, "BeanHomeRecommendItemV2");
            if (!_infoBeanHomeRecommendItemV2.equals(_existingBeanHomeRecommendItemV2)) {
               return new RoomOpenHelper.ValidationResult(false, "BeanHomeRecommendItemV2(com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2).\n"
                       + " Expected:\n" + _infoBeanHomeRecommendItemV2 + "\n"
                       + " Found:\n" + _existingBeanHomeRecommendItemV2);
            }
            HashMap<String, TableInfo.Column> _columnsBeanCategoryItem = new HashMap<String, TableInfo.Column>(6);
            _columnsBeanCategoryItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanCategoryItem.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanCategoryItem.put("defaultText", new TableInfo.Column("defaultText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanCategoryItem.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanCategoryItem.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanCategoryItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanCategoryItem = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanCategoryItem = new HashSet<TableInfo.Index>(1);
            _indicesBeanCategoryItem.add(new TableInfo.Index("index_BeanCategoryItem_type", false, Arrays.asList("type")));
            TableInfo _infoBeanCategoryItem = new TableInfo("BeanCategoryItem", _columnsBeanCategoryItem, _foreignKeysBeanCategoryItem, _indicesBeanCategoryItem);
            TableInfo _existingBeanCategoryItem = TableInfo.read(_db, "BeanCategoryItem");
            if (!_infoBeanCategoryItem.equals(_existingBeanCategoryItem)) {
               return new RoomOpenHelper.ValidationResult(false, "BeanCategoryItem(com.pelvenia.color.paint.filto.bean.BeanCategoryItem).\n"
                       + " Expected:\n" + _infoBeanCategoryItem + "\n"
                       + " Found:\n" + _existingBeanCategoryItem);
            }
            // These 21 entries include the flattened `snapshot_` columns, which are checked like
            // ordinary columns.
            HashMap<String, TableInfo.Column> _columnsBeanEditPackage = new HashMap<String, TableInfo.Column>(21);
            _columnsBeanEditPackage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("defaultText", new TableInfo.Column("defaultText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("includeCountry", new TableInfo.Column("includeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("excludeCountry", new TableInfo.Column("excludeCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("categoryIds", new TableInfo.Column("categoryIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("payTypeCode", new TableInfo.Column("payTypeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("presentationName", new TableInfo.Column("presentationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("androidVersionCode", new TableInfo.Column("androidVersionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("newStatus", new TableInfo.Column("newStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("isLocalRes", new TableInfo.Column("isLocalRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("timeMode", new TableInfo.Column("timeMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("snapshot_deleted", new TableInfo.Column("snapshot_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("snapshot_code", new TableInfo.Column("snapshot_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("snapshot_thumbnail", new TableInfo.Column("snapshot_thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditPackage.put("snapshot_typeDesc", new TableInfo.Column("snapshot_typeDesc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanEditPackage = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanEditPackage = new HashSet<TableInfo.Index>(0);
            TableInfo _infoBeanEditPackage = new TableInfo("BeanEditPackage", _columnsBeanEditPackage, _foreignKeysBeanEditPackage, _indicesBeanEditPackage);
            TableInfo _existingBeanEditPackage = TableInfo.read(_db, "BeanEditPackage");
            if (!_infoBeanEditPackage.equals(_existingBeanEditPackage)) {
               return new RoomOpenHelper.ValidationResult(false, "BeanEditPackage(com.pelvenia.color.paint.filto.bean.BeanEditPackage).\n"
                       + " Expected:\n" + _infoBeanEditPackage + "\n"
                       + " Found:\n" + _existingBeanEditPackage);
            }
            HashMap<String, TableInfo.Column> _columnsBeanEditContent = new HashMap<String, TableInfo.Column>(14);
            _columnsBeanEditContent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("businessPackageId", new TableInfo.Column("businessPackageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("defaultText", new TableInfo.Column("defaultText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("payTypeCode", new TableInfo.Column("payTypeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("isLocalRes", new TableInfo.Column("isLocalRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("presentationName", new TableInfo.Column("presentationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // All six `snapshot_` entries pass false for not-null, matching their nullable
            // declarations.
            _columnsBeanEditContent.put("snapshot_id", new TableInfo.Column("snapshot_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("snapshot_deleted", new TableInfo.Column("snapshot_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("snapshot_resource", new TableInfo.Column("snapshot_resource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("snapshot_thumbnail", new TableInfo.Column("snapshot_thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("snapshot_useType", new TableInfo.Column("snapshot_useType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanEditContent.put("snapshot_thumbnailDynamicSticker", new TableInfo.Column("snapshot_thumbnailDynamicSticker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanEditContent = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanEditContent = new HashSet<TableInfo.Index>(0);
            TableInfo _infoBeanEditContent = new TableInfo("BeanEditContent", _columnsBeanEditContent, _foreignKeysBeanEditContent, _indicesBeanEditContent);
            TableInfo _existingBeanEditContent = TableInfo.read(_db, "BeanEditContent");
            if (!_infoBeanEditContent.equals(_existingBeanEditContent)) {
               return new RoomOpenHelper.ValidationResult(false, "BeanEditContent(com.pelvenia.color.paint.filto.bean.BeanEditContent).\n"
                       + " Expected:\n" + _infoBeanEditContent + "\n"
                       + " Found:\n" + _existingBeanEditContent);
            }
            // Last table checked; reaching it means the five earlier tables matched.
            HashMap<String, TableInfo.Column> _columnsBeanExtensionCategory = new HashMap<String, TableInfo.Column>(6);
            _columnsBeanExtensionCategory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanExtensionCategory.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanExtensionCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanExtensionCategory.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanExtensionCategory.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBeanExtensionCategory.put("onlineStatus", new TableInfo.Column("onlineStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> _foreignKeysBeanExtensionCategory = new HashSet<TableInfo.ForeignKey>(0);
            HashSet<TableInfo.Index> _indicesBeanExtensionCategory = new HashSet<TableInfo.Index>(0);
            TableInfo _infoBeanExtensionCategory = new TableInfo("BeanExtensionCategory", _columnsBeanExtensionCategory, _foreignKeysBeanExtensionCategory, _indicesBeanExtensionCategory);
            TableInfo _existingBeanExtensionCategory = TableInfo.read(_db, "BeanExtensionCategory");
            if (!_infoBeanExtensionCategory.equals(_existingBeanExtensionCategory)) {
               return new RoomOpenHelper.ValidationResult(false, "BeanExtensionCategory(com.pelvenia.color.paint.filto.bean.BeanExtensionCategory).\n"
                       + " Expected:\n" + _infoBeanExtensionCategory + "\n"
                       + " Found:\n" + _existingBeanExtensionCategory);
            }
            // All six tables matched, so the open continues with no message.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "18b303777ee50715928607fa08fe2d2c", "1f60bdeea7c95660287a6951ea1ef3ff");
      // Passes the configured name and context together with the callback built above to the
      // helper configuration.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
              .name(config.name)
              .callback(_openCallback)
              .build();
      // The factory chosen in the DatabaseConfiguration builds the actual helper. The database
      // file is opened later, on first use through this helper.
      final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
      return _helper;
   }

   /**
    * Builds the tracker that records writes to the listed tables and notifies observers of them.
    */
   @Override
   public InvalidationTracker createInvalidationTracker() {
      // Both maps are empty because there are no FTS shadow tables and no views to map back to
      // base tables.
      HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
      HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
      // Only tables named here can be observed; a table added to the schema has to be added to
      // this list too.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BeanLanguageItem","BeanHomeRecommendItemV2","BeanCategoryItem","BeanEditPackage","BeanEditContent","BeanExtensionCategory");
   }

   /**
    * Empties all six tables in one transaction, then checkpoints the write-ahead log and compacts
    * the file.
    */
   @Override
   public void clearAllTables() {
      // Room rejects this call on the main thread, because the deletes, checkpoint and VACUUM all
      // do disk I/O.
      super.assertNotMainThread();
      // Opens or reuses the writable connection. The finally block below relies on it, so it is
      // fetched before the try.
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         // The transaction goes through the base class so its own transaction bookkeeping stays
         // consistent with the handle.
         super.beginTransaction();
         _db.execSQL("DELETE FROM `BeanLanguageItem`");
         _db.execSQL("DELETE FROM `BeanHomeRecommendItemV2`");
         _db.execSQL("DELETE FROM `BeanCategoryItem`");
         _db.execSQL("DELETE FROM `BeanEditPackage`");
         _db.execSQL("DELETE FROM `BeanEditContent`");
         _db.execSQL("DELETE FROM `BeanExtensionCategory`");
         // Marks the deletes for commit. If any delete throws, this is never reached and
         // endTransaction rolls all six back.
         super.setTransactionSuccessful();
      } finally {
         // Ends the transaction whether it succeeded or failed; the steps after this run in both
         // cases.
         super.endTransaction();
         // A FULL checkpoint copies logged changes back into the main file. The returned cursor is
         // closed at once because only the side effect is needed.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite refuses VACUUM inside a transaction. The check skips it when the caller had an
         // outer transaction still open, so endTransaction above did not close it.
         if (!_db.inTransaction()) {
           _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Tells Room which type converters each DAO needs. AppDao is listed with an empty list, meaning
    * no converters are required.
    */
   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      // Registered with an empty list rather than left out, so AppDao is still known to Room as a
      // DAO with no converter needs.
      _typeConvertersMap.put(AppDao.class, Collections.<Class<?>>emptyList());
      return _typeConvertersMap;
   }

   /**
    * Returns the one DAO for this database using double-checked locking. Every call after the
    * first gets the same EditPackageDaoImpl.
    */
   @Override
   public AppDao getDao() {
      // Fast path with no lock, which works because the field is volatile.
      if (beanDao != null) {
         return beanDao;
      } else {
         // Locks on the database instance so that two threads arriving together cannot each build
         // a DAO.
         synchronized(this) {
            // Checked again under the lock because another thread may have set the field between
            // the first check and acquiring the lock.
            if(beanDao == null) {
               // The DAO receives this database and works through it, so it lives as long as this
               // instance.
               beanDao = new EditPackageDaoImpl(this);
            }
            return beanDao;
         }
      }
   }

}
