/*
 * Describes one picture or video item with its paths, size, rotation, edit state and server
 * resource ids. Items sort newest first by dateModify through compareTo. They pass between
 * components as a Parcelable: writeToParcel writes every field in declaration order, and Creator
 * reads them back in that same order.
 */
package com.pelvenia.color.paint.filto.bean

import android.os.Parcel
import android.os.Parcelable

data class MediaSource(
    var videoUri: String,//视频路径
    var photoUri: String,//视频封面路径
    val type: String, //图片：pic  视频 ：video
    val dateModify: Long = 0,//添加时间戳
    var duration: Long = 0, //视频时长
    var width: Int = 0,
    var height: Int = 0,
    var rotation: Int = 0,
    var beanType: String = "normal",//默认normal
    var editType: String = "", //编辑类型
    var photoConvert: Boolean = false,//该视频封面是否需要从视频生成
    var resourceId:String? = "",//服务器资源id
    var resourceType:String? = "", //服务器资源type
    var relationType:String? = "" //视频转换动态贴纸资源类型
) : Comparable<MediaSource?>,Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how the Android Parcelable lookup
         * finds it.
         */
        @JvmField
        val CREATOR = Creator()
    }

    // 按修改时间倒序排列，null 排在后面
    override fun compareTo(other: MediaSource?): Int {
        // Example: if this has 10 and other has 5, the result is -1, so this sorts first; equal
        // stamps give 0; a later or null other gives 1.
        return if (other != null && other.dateModify <= this.dateModify) {
            if (other.dateModify < this.dateModify)
                -1
            else 0
        } else {
            1
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this order must be mirrored in Creator.createFromParcel, or every later field
     * is read at the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUri)
        parcel.writeString(photoUri)
        parcel.writeString(type)
        parcel.writeLong(dateModify)
        parcel.writeLong(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(rotation)
        parcel.writeString(beanType)
        parcel.writeString(editType)
        // The flag is stored as an Int, 1 for true, and is read back as true for any non-zero
        // value.
        parcel.writeInt(if (photoConvert) 1 else 0)
        parcel.writeString(resourceId)
        parcel.writeString(resourceType)
        parcel.writeString(relationType)
    }
    class Creator : android.os.Parcelable.Creator<MediaSource> {

        override fun createFromParcel(parcel: Parcel): MediaSource {
            return MediaSource(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                )
        }

        override fun newArray(size: Int): Array<MediaSource?> {
            return arrayOfNulls<MediaSource>(size)
        }

    }
}
