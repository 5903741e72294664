/*
 * Reports play start, stop, seek and progress, plus video size and range changes; parameter names
 * mark both microsecond and millisecond values.
 */
package app.editor.listener

interface PlaybackListener {
    fun onPlayStart()
    fun onPlayStop()

    fun onSeek(position: Long)
    fun onPlayProgress(currentTimeUs: Long, positionMs: Long, progressPercent: Float)

    fun onVideoSizeChanged(width: Int, height: Int, unAppliedRotationDegrees: Int, pixelWidthHeightRatio: Float)
    fun onRangeChanged(startUs: Long, endUs: Long)
}
