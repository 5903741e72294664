/*
 * Keeps the mutable sticker list, a LiveData snapshot of it and the currently selected sticker.
 */
package com.pelvenia.color.paint.filto.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper

class VMSticker: ViewModel() {
    val stickers = ArrayList<BeanStickerTimeWrapper>()
    val stickersLiveData = MutableLiveData<List<BeanStickerTimeWrapper>>()

    val selectedStickerLiveData = MutableLiveData<BeanStickerTimeWrapper>()

    /**
     * Drops stickers whose filter is not available, then posts a fresh copy so observers never
     * hold the list this ViewModel keeps mutating.
     */
    fun removeUnavailableStickers(){
        val i = stickers.iterator()
        while (i.hasNext()) {
            val ss = i.next()
            if(!ss.filter.available) {
                i.remove()
            }
        }
        stickersLiveData.postValue(ArrayList(stickers))
    }
}
