/*
 * Home-screen group holding resource fields, text fields and child entries, made sortable through
 * compareTo. The ordering puts a lower sequence first, then a later updateTime first, and ranks
 * any item ahead of null.
 */
package com.pelvenia.color.paint.filto.bean

data class BeanHomeItemParent(

    val updateTime: String = "",
    val newStatus: Int = 0,
    val resourceType: String = "",
    val resourceUrl: String = "",
    val sequence: Int = 0,
    val content: MutableList<BeanHomeItemChild>? = mutableListOf(),
    val groupName: String = "",   // 大分类
    var nameText:String = "" ,
    var descriptionText:String = ""  // 描述文字

) : Comparable<BeanHomeItemParent?> {
    // 先按 sequence 降序,再按 updateTime 降序
    override fun compareTo(other: BeanHomeItemParent?): Int {
        if (other == null)
            return -1


        // For example, sequence 2 compared with 5 returns -1, so sequence 2 sorts first.
        if (other.sequence > sequence) {
            return -1
        } else if(other.sequence < sequence){
            return 1
        } else {
            // updateTime is compared as a plain string, so text order decides and the time is not
            // parsed.
            if(other.updateTime.compareTo(updateTime) > 0) {
               return 1
            } else if(other.updateTime.compareTo(updateTime) < 0) {
               return -1
            } else { return 0}
        }
    }
}
