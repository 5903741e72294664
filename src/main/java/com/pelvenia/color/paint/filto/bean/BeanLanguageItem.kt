/*
 * Room entity for one stored string value, keyed by id and carrying its default text, language and
 * an integer deleted column.
 */
package com.pelvenia.color.paint.filto.bean

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index covers queries that filter on defaultText, or on defaultText and language
 * together.
 */
@Entity(indices = [Index("defaultText", "language")])
data class BeanLanguageItem(
        @PrimaryKey
        val id: String,
        val deleted: Int,
        val defaultText: String?,
        val language: String?,
        val value: String?
)
