package com.pelvenia.color.paint.filto.animtor

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the filter and effect lists: rows are inserted, moved and removed with the
 * default animations, while a changed row is rebound in place without the cross-fade (the lists
 * rebind rows on every selection and download progress step).
 */
class FiltoDefaultListAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
