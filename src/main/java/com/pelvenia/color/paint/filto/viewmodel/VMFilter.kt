/*
 * Holds filter state in separate LiveData fields; nothing here ties them together, so observers
 * follow each one independently.
 */
package com.pelvenia.color.paint.filto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvenia.color.paint.filto.bean.BeanEditContent

class VMFilter : ViewModel() {
    val effect = MutableLiveData<BeanEditContent>()
    /**
     * Sends a nullable effect with an operation value, position and time mode as one update.
     */
    data class EffectPositionInfo(val effect: BeanEditContent?, val operationInfo:Int, val position:Long, val timeMode:String)
    val positionInfo = MutableLiveData<EffectPositionInfo>()
    val editContent = MutableLiveData<BeanEditContent>()
    val timeMode = MutableLiveData<String>()
    val enabled = MutableLiveData<Boolean>()
    val selected = MutableLiveData<Boolean>()
}
