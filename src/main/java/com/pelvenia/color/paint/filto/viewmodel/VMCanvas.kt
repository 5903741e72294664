/*
 * Exposes observable canvas state: an adjustment pairing two strings, and a separate info string.
 */
package com.pelvenia.color.paint.filto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMCanvas : ViewModel() {
    data class CanvasAdjust(val type:String, val infoStr:String)
    val adjust = MutableLiveData<CanvasAdjust>()
    val info = MutableLiveData<String>()
}
