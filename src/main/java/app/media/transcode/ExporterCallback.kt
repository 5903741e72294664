/*
 * Passes the transcoder's stop, finish and progress events to the renderer's listener and keeps
 * the renderer's exporting, saving and progress fields in step.
 */
package app.media.transcode

class ExporterCallback(val renderer: ExportRenderer) : VideoTranscoder.TranscodeListener {
    override fun onStopped() {
        // Clearing exporting means repeated stops report only one cancel.
        if (renderer.exporting) {
            renderer.exporting = false
            renderer.saving = false
            renderer.listener?.onCancel()
        }
    }

    override fun onFinished(path: String) {
        renderer.listener?.onFinish(path)
        renderer.saving = false
    }

    override fun onProgress(progress: Float) {
        renderer.progress = progress
        renderer.notifyProgress(progress)
    }
}
