/*
 * Holds a single observable Long progress value shared through the ViewModel.
 */
package com.pelvenia.color.paint.filto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMMedia : ViewModel() {
    val progress = MutableLiveData<Long>()
}
