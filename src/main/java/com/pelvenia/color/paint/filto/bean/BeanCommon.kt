/*
 * Shared mutable properties that item beans implement, covering display text, remote and thumbnail
 * URLs, local-resource and selection state, ordering, use count and locking.
 */
package com.pelvenia.color.paint.filto.bean

/**
 *  公共字段接口
 */
interface BeanCommon {
    /**
     * Only the members declared nullable may be absent; every other member must always hold a
     * value.
     */
    var androidHomePageUrl: String?
    var homePageIndex: Int?
    var description: String?
    var displayName: String
    var isDynamic: Boolean
    var filterType: String
    var groupName: String?
    var itemType: String
    var isLocalRes: Boolean
    var name: String
    var packageName: String
    var parentDirName: String
    var parentName: String
    var isSelect: Boolean
    var sequence: Int
    var thumbnailAndroidHomePageUrl: String?
    var thumbnailDynamicUrl: String?
    var thumbnailStaticUrl: String?
    var titleName: String
    var isUnLock: Boolean
    var useCount: Int
    var lockType: Int
}
