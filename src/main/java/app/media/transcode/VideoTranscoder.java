/*
 * Re-encodes the video track of a media file to H.264 at a size derived from the requested width
 * and height, optionally trimmed to a start and end time, and copies the audio samples unchanged
 * into an MP4 muxer. prepare sets up the extractor, decoder, encoder and muxer, then starts two
 * threads. The decode thread feeds and drains the decoder, and the render thread draws each
 * decoded frame from a SurfaceTexture through a FrameRenderer onto the encoder's input surface and
 * drains the encoder. Two semaphores hand frames between them one at a time. After the video, the
 * decode thread copies audio, releases everything and reports to the listener; cancel stops both
 * threads and deletes the output.
 */
package app.media.transcode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.os.Bundle;
import android.view.Surface;

import app.analytics2.AndroidUtils;
import app.analytics2.GlUtils;
import app.media.transcode.render.FrameRenderer;
import app.media.transcode.egl.EglConfigSpec;
import app.media.transcode.egl.EglHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

/**
 * Keeps all run state in public fields. sourcePath, outputPath, width, height, the start and end
 * times, renderer and listener are read by prepare or its threads, so they must be set before
 * prepare is called.
 */
public class VideoTranscoder {

    /**
     * Called from worker threads. onProgress comes from the render thread with values capped at
     * 0.99, then 1.0 after the final drain. onFinished or onStopped comes from the decode thread
     * when a run ends without cancel, and onStopped comes from cancel.
     */
    public interface TranscodeListener{
        void onProgress(float value);

        void onFinished(String file);

        void onStopped();
    }


    /**
     * Read by both the extractor and the metadata retriever in prepare; outputPath is where the
     * muxer writes, and cancel deletes it.
     */
    public String sourcePath;
    public String outputPath;
    /**
     * The step methods touch it only while holding lock.
     */
    public MediaExtractor extractor;
    /**
     * The decoder renders into decoderSurface, and the encoder takes its input from
     * encoderInputSurface.
     */
    public MediaCodec decoder, encoder;
    public Surface encoderInputSurface;

    public MediaMuxer muxer;
    /**
     * Taken from the audio track format and used to size the audio copy buffer; if it stays 0, 32
     * KiB is used instead.
     */
    public int maxInputSize;
    /**
     * Initialised, used to draw every frame and destroyed on the render thread; renderLoop throws
     * if it is null.
     */
    public FrameRenderer renderer;
    public Surface decoderSurface;
    /**
     * Wraps the external texture textureId and backs decoderSurface, so each frame the decoder
     * renders ends up in that texture.
     */
    public SurfaceTexture surfaceTexture;
    public int textureId;
    public Semaphore decodedFrames, encoderSlots;
    /**
     * Length of one frame at the output frame rate, e.g. 33333 at 30 fps; decodeVideoStep adds it
     * to the last frame time when testing the end time.
     */
    public int frameDurationUs;

    public TranscodeListener listener;

    public Thread renderThread;
    public Thread decodeThread;

    /**
     * Muxer track indexes; the next line holds extractor track indexes. -1 means none.
     */
    public int audioTrack = -1, videoTrack = -1;
    public int audioTrackIndex = -1, videoTrackIndex = -1;
    public int decodedFrameCount, encodedFrameCount;
    /**
     * Hold the requested output size on entry to prepare, which overwrites them with the encoded
     * size.
     */
    public int width = 0, height = 0;

    /**
     * Start time passed to the extractor seek. mediaEndUs is the end time, and Long.MIN_VALUE
     * means there is no end.
     */
    public long mediaStartMs;
    public long mediaEndUs;
    /**
     * Used only to compute progress.
     */
    public long totalDurationUs = 0;

    /**
     * The decode thread's loops continue while this is set; cancel clears it, and so does the end
     * of the decode thread.
     */
    public boolean running = false;

    /**
     * Set once the end-of-stream flag has been queued to the decoder.
     */
    public boolean inputEnded = false;

    /**
     * Set at the end of prepare. It makes a second prepare return at once and lets releaseCodecs
     * act.
     */
    public boolean started = false;

    /**
     * The render loop runs while this is set, and decodeVideoStep hands over frames only while it
     * is set. It is cleared by the decode thread after the video, by cancel, or when render setup
     * fails.
     */
    public boolean rendering = false;

    /**
     * Serialises track selection, reads and advances on the shared extractor.
     */
    public final Object lock = new Object();

    /**
     * videoStartPts is the sync frame decoding starts from: it is subtracted for decoder input and
     * added back for the renderer. audioStartPts is the first sample at or after the start.
     * videoEncodeOffset is the gap between the two and is subtracted from encoder output.
     * audioEncodeOffset is set by the first written audio sample.
     */
    public long videoStartPts, audioStartPts, videoEncodeOffset, audioEncodeOffset;

    /**
     * Refilled from the SurfaceTexture for every frame and passed to the renderer.
     */
    public float[] transformMatrix = new float[16];

    /**
     * Factor from the requested size to the encoded size, passed to renderer.setSize.
     */
    public float scale = 1f;

    /**
     * Set by cancel; it suppresses the decode thread's final callbacks and the render thread's 1.0
     * progress.
     */
    public boolean cancelled = false;

    public boolean firstAudioFrame = true;
    /**
     * Holds the render thread's EGL context and window surface, created in renderLoop and released
     * at its end.
     */
    public EglHelper eglHelper = new EglHelper();

    /**
     * Last value sent to onProgress.
     */
    public float progress = 0;

    /**
     * Encoder limits as filled by queryEncoderInfo, with the size limits already reduced there.
     * The alignment defaults of 2 and maxInstance of -1 are overwritten by that method.
     */
    public static class FormatInfo{
        public String codecName;
        public int maxWidth;
        public int maxHeight;
        public int maxFrameRate;
        public int maxBitRate;
        public int heightAlignment = 2;
        public int widthAlignment = 2;
        public int maxInstance = -1;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("FormatInfo{");
            sb.append("codecName='").append(codecName).append('\'');
            sb.append(", maxWidth=").append(maxWidth);
            sb.append(", maxHeight=").append(maxHeight);
            sb.append(", maxFrameRate=").append(maxFrameRate);
            sb.append(", maxBitRate=").append(maxBitRate);
            sb.append(", heightAlignment=").append(heightAlignment);
            sb.append(", widthAlignment=").append(widthAlignment);
            sb.append(", maxInstance=").append(maxInstance);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Source video properties gathered in prepare. Width and height are swapped for 90 and 270
     * degree rotation, so they describe the displayed frame.
     */
    public static class MediaInfo{
        public int width, height, rotation, bitRate, frameRate;
        public long duration;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MediaInfo{");
            sb.append("width=").append(width);
            sb.append(", height=").append(height);
            sb.append(", rotation=").append(rotation);
            sb.append(", bitRate=").append(bitRate);
            sb.append(", frameRate=").append(frameRate);
            sb.append(", duration=").append(duration);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Reused on every call: the decode info on the decode thread, the encode info on the render
     * thread, and the audio info on the decode thread.
     */
    public MediaCodec.BufferInfo decodeBufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec.BufferInfo encodeBufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    // Presentation time of the frame handed to the render thread, relative to videoStartPts.
    private long renderPtsUs;
    // Set when decoding or rendering fails, so the run ends with onStopped instead of onFinished.
    private boolean transcodeFailed;


    /**
     * Runs one decoder round on the decode thread and returns true when video decoding should
     * stop: at the end of the stream, at the end time, once rendering has stopped, when waiting
     * for a slot is interrupted, or on any exception. It queues at most one sample, then drains
     * output. Each frame is handed over by taking an encoder slot, storing its time, rendering the
     * buffer to the decoder surface and releasing decodedFrames. False means the decoder had
     * nothing ready and the caller should call again.
     */
    public final boolean decodeVideoStep(){

        try {
            boolean end = false;
            // No input is fed once the end-of-stream flag has been queued.
            int inputIndex = inputEnded ? -1 : decoder.dequeueInputBuffer(10 * 1000);
            if (inputIndex >= 0) {
                ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
                buffer.clear();
                synchronized (lock) {
                    extractor.selectTrack(videoTrackIndex);
                    int len = extractor.readSampleData(buffer, 0);
                    if (len != -1) {
                        // Shifts times so the sync frame that decoding starts from has time 0;
                        // e.g. with videoStartPts 2000000, a sample at 2400000 is queued at
                        // 400000.
                        long presentationTimeUs = extractor.getSampleTime() - videoStartPts;
                        decodedFrameCount++;
                        decoder.queueInputBuffer(inputIndex, 0, len, presentationTimeUs, extractor.getSampleFlags());
                    } else {
                        // Lets the decoder output the frames it still holds.
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    }
                    extractor.advance();
                }
            }

            // drain decoded frames until the decoder has nothing more to give
            while (true) {
                int index = decoder.dequeueOutputBuffer(decodeBufferInfo, 10 * 1000);
                if (index >= 0) {
                    boolean outputEnded = (decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // No frame is handed over once rendering has stopped, nor for an empty
                    // end-of-stream buffer.
                    if (!rendering || (outputEnded && decodeBufferInfo.size == 0)) {
                        decoder.releaseOutputBuffer(index, false);
                        return true;
                    }
                    try {
                        // Blocks until the render thread has finished the previous frame. The
                        // semaphore starts at 1, so the first frame passes at once, and an
                        // interrupt from cancel ends decoding.
                        encoderSlots.acquire();
                    } catch (Exception e) {
                        return true;
                    }
                    // Stored before decodedFrames is released, so the render thread reads this
                    // frame's time after its acquire.
                    renderPtsUs = decodeBufferInfo.presentationTimeUs;
                    // true renders the buffer to decoderSurface, which gives surfaceTexture a new
                    // image for the render thread.
                    decoder.releaseOutputBuffer(index, true);
                    decodedFrames.release();
                    if (outputEnded) {
                        return true;
                    }
                    // Several frames may be ready, so draining continues until a timeout.
                    continue;
                }

                // Other status codes, such as an output format change, fall through, and the loop
                // dequeues again.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (mediaEndUs != Long.MIN_VALUE) {
                        // E.g. mediaEndUs 5000000, videoStartPts 2000000 and frameDurationUs 33333
                        // stop decoding once the last frame time passes 2966667, because the next
                        // frame would pass the end.
                        if(decodeBufferInfo.presentationTimeUs + frameDurationUs > mediaEndUs - videoStartPts){
                            end = true;
                            AndroidUtils.logMessage("video time end == "+decodeBufferInfo.presentationTimeUs);
                        }
                    }

                    if(end){
                        return true;
                    }
                    return false;
                }
            }
        }catch (Exception e){
            AndroidUtils.logMessage("videoDecodeStep=="+e.getMessage());
            // Makes the run end with onStopped.
            transcodeFailed = true;
            return true;
        }
    }

    /**
     * Copies one audio sample from the extractor straight into the muxer and returns true when
     * copying should stop, either at the end of the track or at the end time. Samples before
     * audioStartPts are skipped. The first written sample sets audioEncodeOffset, so it lands at
     * time 0. writeSampleData needs a started muxer, which the decode thread ensures by requiring
     * videoTrack.
     */
    public final boolean writeAudioSample(ByteBuffer buffer){
        boolean end = false;

        buffer.clear();
        synchronized (lock) {
            // With video unselected, reads come from the audio track only.
            this.extractor.unselectTrack(videoTrackIndex);
            this.extractor.selectTrack(audioTrackIndex);
            int len = this.extractor.readSampleData(buffer, 0);
            long sampleTime;
            if (len != -1 && (sampleTime = this.extractor.getSampleTime()) >= audioStartPts) {
                if(firstAudioFrame){
                    // E.g. with audioStartPts 2500000 and a first sample at 2510000, the offset is
                    // 10000 and that sample is written at 0; a sample at 2533220 is written at
                    // 23220.
                    audioEncodeOffset = (sampleTime - audioStartPts);
                }
                long presentationTimeUs = sampleTime - audioStartPts - audioEncodeOffset;
                if(firstAudioFrame){
                    AndroidUtils.logMessage("first encode audio frame=="+presentationTimeUs);
                }
                if(firstAudioFrame){
                    firstAudioFrame = false;
                }
                int flags = this.extractor.getSampleFlags();
                audioBufferInfo.size = len;
                audioBufferInfo.flags = flags;
                audioBufferInfo.presentationTimeUs = presentationTimeUs;
                audioBufferInfo.offset = 0;

                if (mediaEndUs != Long.MIN_VALUE) {
                    // The end is shifted by the same offset; e.g. an end of 5000000 with offset
                    // 10000 stops at the first sample at or after 4990000, and that sample is
                    // still written.
                    end = sampleTime >= mediaEndUs - audioEncodeOffset;
                    if(end){
                        AndroidUtils.logMessage("audio end pts=="+sampleTime+"=="+presentationTimeUs);
                    }
                }
                muxer.writeSampleData(audioTrack, buffer, audioBufferInfo);
            }
        }
        // the extractor is advanced on every call, also for skipped or missing samples
        return !extractor.advance() || end;
    }

    /**
     * Runs on the render thread. It builds an EGL context shared with eglContext and a window
     * surface on the encoder input. For each frame the decode thread releases, it latches the
     * frame into the texture, draws it, stamps its time, drains ready encoder output and swaps.
     * After rendering stops, it signals end of input, drains the encoder to its end, reports 1.0
     * unless cancelled, and releases the surfaces, renderer and EGL objects. If setup fails, it
     * stops rendering through abortRendering and returns.
     */
    public final void renderLoop(EGLContext eglContext){
        EglConfigSpec configSpec = new EglConfigSpec();
        configSpec.renderableType = 4;
        configSpec.recordable = true;
        boolean initSuccess;
        EGLConfig config = eglHelper.chooseConfig(configSpec);
        if (config == null) {
            eglHelper.logError("getConfig failed : " + EGL14.eglGetError());
            initSuccess = false;
        } else {
            // Requests a client version 3 context that shares objects with eglContext; EGL_NONE
            // ends the attribute list.
            eglHelper.eglContext = EGL14.eglCreateContext(eglHelper.eglDisplay, config, eglContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
            if (eglHelper.eglContext == EGL14.EGL_NO_CONTEXT) {
                eglHelper.logError("createContext failed : " + EGL14.eglGetError());
                initSuccess = false;
            } else {
                // The window surface targets encoderInputSurface, so each swap submits one frame
                // to the encoder.
                eglHelper.eglSurface = EGL14.eglCreateWindowSurface(eglHelper.eglDisplay, eglHelper.eglConfig,
                        encoderInputSurface, new int[]{EGL14.EGL_NONE}, 0);
                if (eglHelper.eglSurface == EGL14.EGL_NO_SURFACE) {
                    eglHelper.logError("createWindowSurface failed : " + EGL14.eglGetError());
                    initSuccess = false;
                } else if (EGL14.eglMakeCurrent(eglHelper.eglDisplay, eglHelper.eglSurface, eglHelper.eglSurface, eglHelper.eglContext)) {
                    initSuccess = true;
                } else {
                    eglHelper.logError("eglMakeCurrent failed : " + EGL14.eglGetError());
                    initSuccess = false;
                }
            }
        }
        if(!initSuccess){
            abortRendering();
            return;
        }

        if(renderer != null){
            renderer.init();
            renderer.setSize(width, height, scale);
        }else {
            abortRendering();
            // Rendering is stopped before the throw, so the decode thread does not wait for a slot
            // forever.
            throw new RuntimeException("render is null");
        }
        while (rendering) {
            try {
                // Waits for the decode thread's next frame; an interrupt from cancel is logged,
                // and then rendering is checked again.
                decodedFrames.acquire();
            } catch (Exception e) {
                AndroidUtils.logTagged("TRC==", "mSem.acquire==" + e.getMessage());
            }
            // rendering may have been cleared during the wait. The decode thread then releases
            // decodedFrames only to wake this loop, with no frame to draw.
            if(rendering){
                long presentationTimeUs = renderPtsUs;
                // Latches the frame the decoder just rendered into textureId and updates the
                // texture's timestamp.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);

                // The renderer gets the sample's time in the source file, e.g. 2000000 + 400000 =
                // 2400000.
                renderer.renderFrame(transformMatrix, textureId, (videoStartPts + presentationTimeUs));

                EGLSurface surface = eglHelper.eglSurface;
                // The SurfaceTexture timestamp, in nanoseconds, becomes the encoder input time, so
                // encoder output times follow the decoder times that videoEncodeOffset is measured
                // against.
                EGLExt.eglPresentationTimeANDROID(eglHelper.eglDisplay, surface, surfaceTexture.getTimestamp());
                // Moves output the encoder already has from earlier frames without waiting for the
                // end of the stream.
                encodeVideoStep(false);

                EGL14.eglSwapBuffers(eglHelper.eglDisplay, eglHelper.eglSurface);

                if(listener != null) {
                    // Capped at 0.99, so 1.0 is reported only after the final drain.
                    progress = ((float) presentationTimeUs / totalDurationUs) / 1000f;
                    if (progress >= 0.99f){
                        progress = 0.99f;
                    }
                    listener.onProgress(progress);
                }
            }
            // Released on every pass, even when nothing was drawn, so a decode thread waiting for
            // a slot can go on.
            encoderSlots.release();
        }
        // Signals end of input and drains until the encoder reports end of stream.
        encodeVideoStep(true);
        AndroidUtils.logTagged("TRC==", "Encode Frame num-----:" + encodedFrameCount);
        AndroidUtils.logTagged("TRC==", "decode Frame num-----:" + decodedFrameCount);
        if(!cancelled && listener != null){
            listener.onProgress(1.0f);
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        // The renderer is destroyed while its context is still current, and only then are the EGL
        // objects released.
        renderer.destroy();
        eglHelper.release(eglHelper.eglSurface, eglHelper.eglContext);
    }


    /**
     * Moves encoded output to the muxer. With end false, it returns as soon as the encoder has
     * nothing ready. With end true, it first signals end of input and keeps polling through empty
     * timeouts until it has handled a buffer with the end-of-stream flag. The output format change
     * adds the video track and starts the muxer, and samples are then written with
     * videoEncodeOffset subtracted. Exceptions are logged and end the call.
     */
    public final void encodeVideoStep(boolean end){

        try {
            if (end) {
                encoder.signalEndOfInputStream();
            }

            int encoderIndex = encoder.dequeueOutputBuffer(encodeBufferInfo, 10 * 1000);
            while (encoderIndex != MediaCodec.INFO_TRY_AGAIN_LATER || end) {
                if (encoderIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!end) {
                        return;
                    }
                } else if (encoderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = encoder.getOutputFormat();
                    videoTrack = muxer.addTrack(newFormat);
                    // The muxer accepts no new tracks after start, so the audio track is added in
                    // prepare before this point.
                    muxer.start();
                } else {
                    ByteBuffer buffer = encoder.getOutputBuffer(encoderIndex);
                    // Codec config data is not written as a sample.
                    if ((encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encodeBufferInfo.size = 0;
                    }
                    if (buffer != null && encodeBufferInfo.size > 0) {
                        // E.g. with an offset of 500000, a frame at 400000 gives -100000 and is
                        // dropped, while a frame at 500000 is written first, at time 0.
                        long encodePts = encodeBufferInfo.presentationTimeUs - videoEncodeOffset;
                        if(encodePts >= 0){
                            encodeBufferInfo.presentationTimeUs = encodePts;
                            encodedFrameCount++;
                            // position and limit narrow the write to this sample's bytes.
                            buffer.position(encodeBufferInfo.offset);
                            buffer.limit(encodeBufferInfo.offset + encodeBufferInfo.size);
                            muxer.writeSampleData(videoTrack, buffer, encodeBufferInfo);
                        }
                    }
                    // Every buffer goes back to the encoder, whether it was written or not, before
                    // the end flag is checked.
                    encoder.releaseOutputBuffer(encoderIndex, false);

                    if ((encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
                encoderIndex = encoder.dequeueOutputBuffer(encodeBufferInfo, 10000);
            }
        }catch (Exception e){
            AndroidUtils.logMessage("videoEncodeStep=="+e.getMessage());
        }
    }

    /**
     * Stops a run from any thread. It clears the flags, waits for and interrupts both threads,
     * deletes the partial output, releases the codecs and reports onStopped. Because cancelled is
     * set first, the decode thread reports nothing itself. If anything here throws, the codecs are
     * still released and onStopped is still sent.
     */
    public void cancel(){
        try {
            cancelled = true;

            rendering = false;
            running = false;

            // Waits up to 300 ms for each thread to notice the cleared flags before interrupting
            // it, then until it has ended unless cancel runs on that thread.
            renderThread.join(300);
            renderThread.interrupt();
            if (Thread.currentThread() != renderThread) {
                renderThread.join();
            }

            decodeThread.join(300);
            decodeThread.interrupt();
            if (Thread.currentThread() != decodeThread) {
                decodeThread.join();
            }

            // The output is deleted only after both threads have ended.
            File file = new File(outputPath);
            if(file.exists()){
                file.delete();
            }
            // The decode thread usually releases on its way out; because releaseCodecs checks
            // started, this second call then does nothing.
            releaseCodecs();

            if(listener != null){
                listener.onStopped();
            }
        }catch (Exception e){
            releaseCodecs();
            if(listener != null){
                listener.onStopped();
            }
            AndroidUtils.logMessage("forceStop=="+e.getMessage());
        }
    }

    /**
     * Stops and releases the decoder, encoder, muxer and extractor in that order, then resets the
     * track indexes. Each one is set to null after release, and muxer errors are logged instead of
     * stopping the rest.
     */
    public final void releaseCodecs(){
        try {
            // Guarded by started, so only the first caller, cancel, the decode thread or a failed
            // prepare, releases anything; later calls do nothing.
            if (started){
                started = false;
                if(decoder != null){
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }
                if(encoder != null){
                    encoder.stop();
                    encoder.release();
                    encoder = null;
                }
                // videoTrack is set only just before the muxer starts, so stop is called only on a
                // started muxer.
                if(muxer != null && videoTrack >= 0){
                    try {
                        muxer.stop();
                    }catch (Exception e){
                        AndroidUtils.logMessage("Muxer stop error================================"+e.getMessage());
                    }
                }
                if(muxer != null){
                    try {
                        muxer.release();
                    }catch (Exception e){
                        AndroidUtils.logMessage("Muxer release error=="+e.getMessage());
                    }
                    muxer = null;
                }
                if(extractor != null){
                    extractor.release();
                    extractor = null;
                }
                videoTrack = -1;
                videoTrackIndex = -1;
                audioTrack = -1;
                audioTrackIndex = -1;
            }
        }catch (Exception e){
            AndroidUtils.logMessage("media stop exception=="+e.getMessage());
        }
    }

    private void abortRendering(){
        // Lets the decode thread stop at its next frame instead of waiting for a slot.
        transcodeFailed = true;
        rendering = false;
        encoderSlots.release();
    }

    /**
     * Cleans up when encoder configuration fails inside prepare, before any thread runs. It also
     * frees the decoder surface and its SurfaceTexture, which releaseCodecs leaves alone.
     */
    private void releaseFailedPrepare(){
        // releaseCodecs acts only while started is set.
        started = true;
        releaseCodecs();
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Returns the highest level the codec lists for the given profile, by comparing the level
     * constants, which grow with the level. AVCLevel12 is the lowest possible result, and it is
     * also the result when the profile is not listed.
     */
    private static int highestAvcLevel(MediaCodec codec, int profile){
        int level = MediaCodecInfo.CodecProfileLevel.AVCLevel12;
        for (MediaCodecInfo.CodecProfileLevel profileLevel : codec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).profileLevels) {
            if (profileLevel.profile == profile && profileLevel.level > level) {
                level = profileLevel.level;
            }
        }
        return level;
    }

    /**
     * Reads the codec's AVC video limits into a FormatInfo, cutting the maximum width and height
     * to two thirds and capping them at 1920. E.g. an upper width of 4096 becomes 2730 and then
     * 1920, and 1920 becomes 1280. getCapabilitiesForType throws for a codec without AVC support,
     * which is why prepare wraps the decoder call.
     */
    public FormatInfo queryEncoderInfo(MediaCodec mediaCodec){
        MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

        int maxW = videoCapabilities.getSupportedWidths().getUpper();
        int maxH = videoCapabilities.getSupportedHeights().getUpper();
        int maxFPS = videoCapabilities.getSupportedFrameRates().getUpper();
        int hAlign = videoCapabilities.getHeightAlignment();
        int wAlign = videoCapabilities.getWidthAlignment();
        int maxRate = videoCapabilities.getBitrateRange().getUpper();
        FormatInfo formatInfo = new FormatInfo();

        formatInfo.maxInstance = capabilities.getMaxSupportedInstances();

        maxW = (int) (maxW / 1.5f);
        maxH = (int) (maxH / 1.5f);

        // A result of 0, which comes from an upper limit below 2, also falls back to 1920.
        if(maxW == 0 || maxW > 1920){
            maxW = 1920;
        }

        if(maxH == 0 || maxH > 1920){
            maxH = 1920;
        }

        formatInfo.codecName = mediaCodec.getName();
        formatInfo.maxWidth = maxW;
        formatInfo.maxHeight = maxH;
        formatInfo.maxFrameRate = maxFPS;
        formatInfo.heightAlignment = hAlign;
        formatInfo.widthAlignment = wAlign;
        formatInfo.maxBitRate = maxRate;
        return formatInfo;
    }

    /**
     * Sets up one run and starts its threads. It returns true at once if a run is already started,
     * and false if the file has neither an audio nor a video track. It resets the per-run state,
     * finds the tracks, configures the codecs, creates the muxer with the audio track, seeks to
     * the start time, starts both codecs and then starts the render and decode threads. Setup
     * exceptions propagate to the caller.
     */
    public boolean prepare(EGLContext eglContext, Context context) throws Exception{
        if (started) {
            return true;
        }

        decodedFrameCount = 0;
        encodedFrameCount = 0;
        videoStartPts = 0;
        audioStartPts = 0;
        videoEncodeOffset = 0;
        firstAudioFrame = true;
        audioEncodeOffset = 0;
        cancelled = false;
        transcodeFailed = false;
        inputEnded = false;
        // Set before the render thread starts, so its loop runs.
        rendering = true;

        MediaMetadataRetriever sourceRetriever = new MediaMetadataRetriever();
        try {
            sourceRetriever.setDataSource(sourcePath);
        } finally {
            try {
                sourceRetriever.release();
            }catch (Exception ignored){ }
        }

        extractor = new MediaExtractor();
        extractor.setDataSource(sourcePath, null);
        int trackCount = extractor.getTrackCount();
        // When several tracks share a type, the last one found is used.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            AndroidUtils.logTagged("TRC==", "extractor format-->" + extractor.getTrackFormat(i));
            if (mime != null) {
                if (mime.startsWith("audio")) {
                    audioTrackIndex = i;
                } else if (mime.startsWith("video")) {
                    videoTrackIndex = i;

                    MediaFormat encodeFormat = extractor.getTrackFormat(i);

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(sourcePath);

                    int rotation = -1;
                    int bitRate = 0;
                    int frameRate = 0;
                    long duration = 0;

                    // A key missing from the format throws and leaves the keys after it unread.
                    // The catch then fills from the retriever only the values still at their
                    // defaults, and a frame rate left at 0 falls back to 15 below.
                    try {
                        bitRate = encodeFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                        frameRate = encodeFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        duration = encodeFormat.getInteger(MediaFormat.KEY_DURATION);
                        rotation = encodeFormat.getInteger(MediaFormat.KEY_ROTATION);
                        if (bitRate == 0) {
                            bitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                        }
                        if (duration == 0) {
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        }
                        if (rotation == -1) {
                            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        }
                    }catch (Exception e){
                        AndroidUtils.logMessage("extract formatInfo error : "+e.getMessage());
                        if (bitRate == 0) {
                            bitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                        }
                        if (duration == 0) {
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        }
                        if (rotation == -1) {
                            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        }
                    }finally {
                        try {
                            retriever.release();
                        }catch (Exception ignored){ }
                    }

                    int width;
                    int height;

                    // E.g. a 1920x1080 track with rotation 90 is treated as 1080x1920.
                    if (rotation == 90 || rotation == 270) {
                        width = encodeFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        height = encodeFormat.getInteger(MediaFormat.KEY_WIDTH);
                    } else {
                        width = encodeFormat.getInteger(MediaFormat.KEY_WIDTH);
                        height = encodeFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    }

                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.width = width;
                    mediaInfo.height = height;
                    mediaInfo.rotation = rotation;
                    mediaInfo.bitRate = bitRate;
                    mediaInfo.frameRate = frameRate;
                    mediaInfo.duration = duration;

                    AndroidUtils.logMessage("mediaInfo=="+mediaInfo.toString());

                    if(mediaEndUs == Long.MIN_VALUE){
                        totalDurationUs = (long) (mediaInfo.duration - mediaStartMs / 1000F);
                    }else {
                        totalDurationUs = (long) ((mediaEndUs - mediaStartMs) / 1000F);
                    }
                    encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

                    FormatInfo encodeInfo = queryEncoderInfo(encoder);

                    AndroidUtils.logMessage("encodeInfo=="+encodeInfo.toString());

                    // scale the requested output size towards the source size, capped by the encoder
                    if(mediaInfo.width > mediaInfo.height)
                        scale = (float) Math.min(mediaInfo.width, encodeInfo.maxWidth) / this.width;
                    else
                        scale = (float) Math.min(mediaInfo.height, encodeInfo.maxHeight) / this.height;

                    // E.g. a 1920x1080 source, a requested 960x540 and an encoder maxWidth of 1920
                    // give scale 2 and a size of 1920x1080.
                    this.width = (int) (this.width * scale);
                    this.height = (int) (this.height * scale);

                    float limitScale = 1f;
                    // If a side still exceeds the encoder limit, both sides shrink by the longer
                    // side's ratio; e.g. maxWidth 1280 turns 1920x1080 into about 1280x720, with
                    // limitScale about 2/3.
                    if (this.width > encodeInfo.maxWidth || this.height > encodeInfo.maxHeight) {
                        if (this.width > this.height) {
                            limitScale = (float) encodeInfo.maxWidth / this.width;
                        } else {
                            limitScale = (float) encodeInfo.maxHeight / this.height;
                        }
                        this.width = (int) (this.width * limitScale);
                        this.height = (int) (this.height * limitScale);
                    }

                    // Each side is rounded down to the encoder's alignment; e.g. height 1080 with
                    // alignment 16 becomes 1072.
                    while (this.width % encodeInfo.widthAlignment != 0) {
                        this.width--;
                    }
                    while (this.height % encodeInfo.heightAlignment != 0) {
                        this.height--;
                    }
                    // scale combines both steps, so the renderer draws at the final size.
                    scale *= limitScale;

                    int saveBitrate = mediaInfo.bitRate;
                    int saveFrameRate = mediaInfo.frameRate;

                    if (saveFrameRate == 0) {
                        saveFrameRate = 15;
                    }

                    if (saveBitrate == 0) {
                        // The bitrate ends up between 2 and 4 bits per pixel per frame; e.g.
                        // 1280x720 at 30 fps allows 55296000 to 110592000.
                        saveBitrate = 4 * this.width * this.height * saveFrameRate;
                    }

                    int min = 2 * this.width * this.height * saveFrameRate;
                    if (saveBitrate < min) {
                        saveBitrate = min;
                    }

                    int max = 4 * this.width * this.height * saveFrameRate;
                    if (saveBitrate > max) {
                        saveBitrate = max;
                    }

                    // Above the encoder's maximum, the bitrate drops to a quarter of it, e.g.
                    // 100000000 gives 25000000; a frame rate above the maximum drops to half of
                    // it.
                    if (saveBitrate > encodeInfo.maxBitRate){
                        saveBitrate = encodeInfo.maxBitRate / 4;
                    }

                    if (saveFrameRate > encodeInfo.maxFrameRate){
                        saveFrameRate = encodeInfo.maxFrameRate / 2;
                    }

                    decoder = MediaCodec.createDecoderByType(mime);

                    try {
                        AndroidUtils.logMessage("decoder Info:"+queryEncoderInfo(decoder));
                    }catch (Exception e){
                        AndroidUtils.logMessage("decoder Info error : "+e.getMessage());
                    }

                    // E.g. 15 fps gives 66666.
                    frameDurationUs = (int) (1E06F / saveFrameRate);
                    int[] textures = new int[1];
                    // The decoder draws into this external OES texture through decoderSurface and
                    // surfaceTexture.
                    GlUtils.createTextures(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures);
                    textureId = textures[0];
                    surfaceTexture = new SurfaceTexture(textureId);
                    decoderSurface = new Surface(surfaceTexture);

                    // The source track format configures the decoder, with output going to
                    // decoderSurface instead of buffers.
                    this.decoder.configure(format, decoderSurface, null, 0);
                    AndroidUtils.logMessage("video decoder configure finish");

                    MediaFormat saveFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
                    // COLOR_FormatSurface makes the encoder take input from the surface created
                    // below.
                    saveFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    saveFormat.setInteger(MediaFormat.KEY_BIT_RATE, saveBitrate);
                    saveFormat.setInteger(MediaFormat.KEY_FRAME_RATE, saveFrameRate);
                    // An interval of 0 asks the encoder for key frames as often as it allows.
                    saveFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);

                    saveFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                    saveFormat.setInteger(MediaFormat.KEY_LEVEL, highestAvcLevel(encoder, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));
                    MediaCodecInfo.EncoderCapabilities encoderCapabilities = encoder.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getEncoderCapabilities();
                    // The first supported bitrate mode is used, in the order CQ, CBR, VBR; if none
                    // is supported, the codec default applies.
                    if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                        saveFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                    } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                        saveFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                    } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                        saveFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                    }

                    AndroidUtils.logMessage("saveInfo width:"+this.width+"\nheight:"+this.height+"\nbitRate:"+saveBitrate+"\nframeRate:"+saveFrameRate);

                    MediaCodecInfo codecInfo = encoder.getCodecInfo();
                    MediaCodecInfo.VideoCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
                    AndroidUtils.logMessage("format support=="+capabilities.areSizeAndRateSupported(this.width, this.height, saveFrameRate));

                    try {
                        this.encoder.configure(saveFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    }catch (Exception e){
                        // The retry uses 8 bits per pixel, e.g. 1280 * 720 * 8 = 7372800.
                        saveFormat.setInteger(MediaFormat.KEY_BIT_RATE,this.width * this.height * 8);
                        try {
                            this.encoder.configure(saveFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        }catch (Exception retryError){
                            releaseFailedPrepare();
                            throw retryError;
                        }
                    }

                    AndroidUtils.logMessage("video encoder configure finish");

                    // Must come after configure and before encoder.start.
                    encoderInputSurface = encoder.createInputSurface();

                    // The chosen bitrate is also applied as a runtime parameter.
                    Bundle bundle = new Bundle();
                    bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, saveBitrate);
                    encoder.setParameters(bundle);
                }
            }
        }

        // Only the extractor has been opened at this point.
        if(audioTrackIndex == -1 && videoTrackIndex == -1){
            AndroidUtils.logTagged("TRC==", "prepare failed");
            return false;
        }

        muxer = new MediaMuxer(outputPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        if (audioTrackIndex >= 0) {
            MediaFormat encodeFormat = extractor.getTrackFormat(audioTrackIndex);
            try{
                // A missing max input size leaves maxInputSize as it was. The encoder delay is set
                // to 0 in the format handed to the muxer.
                maxInputSize = encodeFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                encodeFormat.setInteger(MediaFormat.KEY_ENCODER_DELAY, 0);
            }catch (Exception e){
                AndroidUtils.logMessage("audio format error=="+e.getMessage());
            }
            // Added here because encodeVideoStep starts the muxer, after which no track can be
            // added.
            audioTrack = muxer.addTrack(encodeFormat);
        }

        // E.g. a start of 2500000, a sync frame at 2000000 and a first sample at 2500000 give
        // videoStartPts 2000000, audioStartPts 2500000 and videoEncodeOffset 500000.
        if(mediaStartMs != 0) {
            extractor.selectTrack(videoTrackIndex);
            extractor.seekTo(mediaStartMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long adjustVideoStart = extractor.getSampleTime();
            videoStartPts = adjustVideoStart;
            long adjustVideoEncodeOffsetTime = extractor.getSampleTime();
            // getSampleTime returns -1 past the last sample; that ends the walk, and the value is
            // clamped to 0 below.
            while (adjustVideoEncodeOffsetTime >= 0 && adjustVideoEncodeOffsetTime < mediaStartMs){
                extractor.advance();
                adjustVideoEncodeOffsetTime = extractor.getSampleTime();
            }
            // Seeking again puts the extractor back on the sync frame, because decoding must begin
            // there.
            extractor.seekTo(mediaStartMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            audioStartPts = adjustVideoEncodeOffsetTime;
            videoEncodeOffset = adjustVideoEncodeOffsetTime - adjustVideoStart;
            if(audioStartPts < 0){
                audioStartPts = 0;
            }
            if(videoEncodeOffset < 0){
                videoEncodeOffset = 0;
            }
            AndroidUtils.logMessage("mediaStart==" + mediaStartMs);
            AndroidUtils.logMessage("adjustVideoStart==" + videoStartPts);
            AndroidUtils.logMessage("adjustVideoEncodeOffsetTime==" + audioStartPts);
        }

        // Both codecs start before the threads that use them.
        decoder.start();
        encoder.start();

        // Both semaphores are created before either thread starts. decodedFrames counts frames
        // waiting to be drawn; encoderSlots starts at 1, allowing one frame in flight.
        decodedFrames = new Semaphore(0);
        encoderSlots = new Semaphore(1);

        // Started first; it blocks on decodedFrames until the first frame arrives.
        renderThread = new Thread(()-> {
            renderLoop(eglContext);
        });
        renderThread.start();

        // Set before the decode thread starts, so its loops run.
        running = true;

        decodeThread = new Thread(()->{
            if(videoTrackIndex >= 0){
                while (running){
                    if(decodeVideoStep()){
                        break;
                    }
                }
                // Clearing rendering and releasing decodedFrames wakes the render loop for its
                // final drain. The join waits for that drain, so all video reaches the muxer
                // before audio is copied and everything is released.
                rendering = false;
                decodedFrames.release();
                try {
                    renderThread.join();
                } catch (Exception e) {
                    AndroidUtils.logMessage("GLThread.join()=="+e.getMessage());
                }
            }
            // Audio is copied only when the muxer has a video track, because the muxer starts only
            // when that track is added.
            if (audioTrackIndex >= 0 && videoTrack >= 0) {
                ByteBuffer buffer = ByteBuffer.allocate(maxInputSize == 0 ? 32 * 1024 : maxInputSize);
                while (running) {
                    if (writeAudioSample(buffer)) {
                        break;
                    }
                }
                buffer.clear();
            }
            AndroidUtils.logTagged("TRC==", "codec thread_finish");
            running = false;
            // Releasing stops the muxer and finishes the file before onFinished is called.
            releaseCodecs();
            if(!cancelled && listener != null){
                if (transcodeFailed) {
                    listener.onStopped();
                } else {
                    listener.onFinished(outputPath);
                }
            }
        });
        decodeThread.start();

        // Marks the run as started, which lets releaseCodecs act and makes a further prepare
        // return at once.
        started = true;
        return true;
    }
}
