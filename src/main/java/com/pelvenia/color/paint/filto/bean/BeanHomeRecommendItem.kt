package com.pelvenia.color.paint.filto.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

// 主页推荐模块
@Entity
data class BeanHomeRecommendItem(
    @PrimaryKey
    var id: String = "",
    var deleted: Int = 0,
    var extensionImg: String = "",
    var relationType: String? = "",
    var resourceId: String? = "",
    var includeCountry: String? = "",
    var excludeCountry: String? = "",
    var sequence: Int = 0,
    var onlineStatus: Int = 0,
    var locationCode: String = "",
    var activityDate: String? = "",
    var name: String = "",
    var description: String? = "",
    var resourceType: String = "",
    var newStatus: Int = 0,
    var resourceCode: String? = "",

    @Ignore
    var presentationName: String = "",
){

}
