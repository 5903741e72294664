/*
 * Describes one home recommendation record as a Room entity, with resource, scheduling,
 * country-filter and banner fields. Room stores each property as a column except the five marked
 * @Ignore, which live only in memory. Every parameter has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * No tableName is given, so Room names the table after the class; id is the only primary key, so
 * two items sharing an id map to one row.
 */
@Entity
data class BeanHomeRecommendItemV2(
    @PrimaryKey
    var id: String = "",

    var deleted: Int = 0,

    var extensionImg: String? = "",

    var relationType: String? = "",

    var resourceId: String? = "",

    var includeCountry: String? = "",

    var excludeCountry: String? = "",

    var sequence: Int = 0,

    var onlineStatus: Int = 0,

    var locationCode: String = "",

    var activityDate: String? = "",

    var description: String? = "",

    var resourceType: String = "",

    var newStatus: Int = 0,

    var resourceCode: String? = "",

    var title: String? = "",

    var specificContent: String? = "",

    var Android_VersionCode: String? = "",

    @Ignore
    var presentationName: String = "",

    var startDate: String? = "",

    var endDate: String? = "",

    var resourceSort: String? = "",

    var resourceRatio: String? = "",

    var resourceHot: String? = "",

    var jumpLink: String? = "",

    var android_extension_img: String? = "",

    var bannerType: String? = "",

    var bannerTitle: String? = "",

    @Ignore
    var itemPro: Int = 0,

    @Ignore
    var name: String? = "",

    @Ignore
    var presentationSequence: Int? = 0,

    @Ignore
    var isReportEvent: Boolean = false
)
