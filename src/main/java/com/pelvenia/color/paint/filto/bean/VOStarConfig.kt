/*
 * Holds star-effect settings as a data class, so equality, hashing and copy() cover every
 * constructor property. Only shapeImg and colorImg have defaults, so all other values must be
 * passed in.
 */
package com.pelvenia.color.paint.filto.bean

/**
 * threshold, starWidth, rotationDeg and blur each have their own Max and Min fields alongside
 * them.
 */
data class VOStarConfig(
    var starColor: String,
    var threshold: Float,
    val randomColorEnabled: Boolean,
    var shapeImg: String = "",
    val mixMode: Int,
    var colorImg: String = "",
    var starWidth: Float,
    var rotationDeg: Float,
    var autoRotation: Boolean,
    val rotationSpeed: Float,
    val useTextureColor: Boolean,
    var blur: Float,
    val defaultScale: Float,
    val offset: Float,
    val format: String,
    var blurRadius: Float,
    var edgeStrength: Float,
    var sensitivity: Float,
    var processSizeWidth: Int,
    var processSizeHeight: Int,
    var thresholdMax: Float,
    var thresholdMin: Float,
    var starWidthMax: Float,
    var starWidthMin: Float,
    var rotationDegMax: Float,
    var rotationDegMin: Float,
    var blurMax: Float,
    var blurMin: Float,
)
