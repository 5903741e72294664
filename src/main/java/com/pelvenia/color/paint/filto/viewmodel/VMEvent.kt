package com.pelvenia.color.paint.filto.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class VMEvent : ViewModel() {
    data class EventData(val data:Any?, val eventName:String)
    /**
     * Retains the last event, so a newly attached observer receives it again.
     */
    val events = MutableLiveData<EventData>()
    fun postEvent(data:Any?, eventName:String){
        viewModelScope.launch {
            // setValue may only be called on the main thread; elsewhere the value is posted
            if(Looper.myLooper()==Looper.getMainLooper()){
                events.value = EventData(data,eventName)
            }else{
                // Posts queued before the main thread runs collapse; only the last arrives.
                events.postValue(EventData(data,eventName))
            }
        }
    }
}
