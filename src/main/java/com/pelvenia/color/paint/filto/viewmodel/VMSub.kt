/*
 * Holds three Boolean LiveData flags for vip, trial and pro state; nothing in this class sets
 * them.
 */
package com.pelvenia.color.paint.filto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMSub: ViewModel() {
    val vipStateLiveData = MutableLiveData<Boolean>()
    val trialStateLiveData = MutableLiveData<Boolean>()
    val proStateLiveData = MutableLiveData<Boolean>()
}
