/*
 * Holds one editable material item that Room stores as a row and that the adapter also shows as a
 * tree node. The un-ignored fields become columns, with the snapshot's columns prefixed
 * "snapshot_". The @Ignore fields keep only UI state such as selection, download progress and
 * child nodes. Items match by id alone, and the adapter's view type comes from virtualNodeType.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseNode

@Entity
data class BeanEditContent (
    /**
     *参数
     */
    @PrimaryKey
    var id: String = "",
    var deleted: Int = 0,//逻辑删除
    var businessPackageId: String = "",//素材所属包id
    var defaultText: String = "",//显示在底部Tab栏上的文字
    var sequence:Int = 0,//展示层级
    var payTypeCode: String = "",//素材支付类型
    @Embedded(prefix = "snapshot_")
    var contentSnapshot: SnapshotContent? = SnapshotContent(),//展示图片名称
    //本地
    var isLocalRes: Boolean = false,//是否是本地
    var presentationName: String? = "",//图片下载后的文件名


    /**
     *UI相关参数
     */
    @Ignore
    override var childNode: MutableList<BaseNode>? = null,//子节点
    @Ignore
    var packageName:String? = "",//当前素材包的name
    @Ignore
    var lockType:Int = 1,
    @Ignore
    var isSelect:Boolean = false,//当前Item是否被点中
    @Ignore
    var progress:Float = 0.0f,//下载进度

    @Ignore
    var downLoadFailed: Boolean = false,//下载失败状态
    @Ignore
    var type:String? = "",//当前set包属性
    @Ignore
    var color:Int = 0,
    @Ignore
    var adapterSequence:Int = 0,//列表中的顺序
    @Ignore
    var effectConfig: EffectConfig? = null, //特效
    @Ignore
    var isGiphySticker: Boolean = false,//当前项是否为giphy贴纸Item
    @Ignore
    var virtualNodeType: Int = 0,//节点类型，作为itemType
    @Ignore
    var virtualChildNode: ArrayList<BeanEditContent>? = null,
    @Ignore
    var isReportEvent: Boolean = false, //是否需要上报事件
    @Ignore
    var categoryIndex: Int = -1, //用于编辑页面上报事件的二级tab定位
    @Ignore
    var newStatus: String? = "0", //用于编辑页面上报事件的二级tab是否是新 Tab
    @Ignore
    var timeMode: String? = "", //用于编辑页列表选中时上报的当前资源的时间
    @Ignore
    var shareInsContentCnt: Int = 0,//上报资源ShareIns内容个数
    @Ignore
    var shareTikTokContentCnt: Int = 0 //上报资源ShareTikTok内容个数
):BaseNode(), MultiItemEntity {

    // Replaces the data-class equality, so two items with the same id are equal even when their
    // progress, selection or other fields differ.
    override fun equals(other: Any?): Boolean {
        if (other is BeanEditContent) {
            return id == other.id
        }
        return false
    }

    // Mixes in only id, matching equals; for example, the result is 31 * 17 + id.hashCode(), which
    // is 527 + id.hashCode().
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + id.hashCode()
        return result
    }
    // The multi-type adapter reads this to pick the layout, so setting virtualNodeType chooses how
    // the node is drawn.
    override val itemType: Int
        get() = virtualNodeType

}
