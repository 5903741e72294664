/*
 * Pairs a list of Json entries with a bundle string, both defaulting to empty.
 */
package com.pelvenia.color.paint.filto.bean

data class EffectConfig constructor(var json: List<Json>? = emptyList(), var bundle: String? = "")
