/*
 * Response envelope like BaseResponse, except that records holds the payload directly, with no
 * BaseData layer.
 */
package com.pelvenia.color.paint.filto.bean

class BaseResponses<T> {
    /**
     * 状态返回码
     */
    var code: Int = 0
    /**
     * 错误信息
     */
    val msg: String = ""
    /**
     * 请求返回内容
     */
    var records: T? = null
}
