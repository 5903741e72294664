/*
 * Response envelope carrying a status code, an error message and records that nest the payload
 * inside BaseData.
 */
package com.pelvenia.color.paint.filto.bean

class BaseResponse<T> {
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
    var records: BaseData<T>? = null
}
