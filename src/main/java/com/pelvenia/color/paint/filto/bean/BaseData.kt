/*
 * Generic wrapper that pairs an optional payload with a timestamp string.
 */
package com.pelvenia.color.paint.filto.bean

class BaseData<T> {
    var data: T? = null
    val timestamp: String = ""
}
