package com.pelvenia.color.paint.filto.bean

/**
 * Every field may be null or empty, so both mean unset.
 */
data class Param(
    var effect:String? ="",//音频和滤镜
    var fsh:String?="",//着色器
    var texture :String?= "",//纹理
    var overlayVideo:String? = "",//覆盖视频
    var blendFilter:String?= "",//混合滤镜
    var cropFilter:String? = ""//裁剪滤镜
)
