/*
 * Supplies a chain's picture from a file instead of from its input: onDraw drops the incoming
 * texture id and draws the texture that onBeforeDraw binds, through a crop. setDisplayRect or
 * setAlignedCrop choose the crop, and onDraw applies it to the caller's texture coordinates. For
 * an owned video, updateTime advances the FrameBuffer each frame. A shared FrameBuffer is
 * initialised, updated and released by its owner instead. isReady stays false until onInit has run
 * and the image or frame texture exists.
 */
package app.gl.filter;

import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.util.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.analytics2.ImageUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;
import app.video.effect.FrameBuffer;

/**
 * A source filter: it ignores its input and draws an image file (mediaType 1) or the frames of a
 * video file (mediaType 0, or a shared FrameBuffer) into its framebuffer. displayRect is the part
 * of the source shown, in texture coordinates.
 */
public class ImageSourceFilter extends EffectFilter {
    /**
     * Video frames are sampled from an external OES texture, which needs this extension and
     * samplerExternalOES instead of sampler2D. Any mediaType other than 0 uses the plain fragment
     * shader with a GL_TEXTURE_2D image.
     */
    private static final String VIDEO_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public final String path;
    public final Size sourceSize;
    /** True when the frames come from a FrameBuffer that another filter updates. */
    public final boolean externalSource;
    public FrameBuffer frameSource;
    public GlTexture image;
    public final RectF displayRect = new RectF(0, 0, 1, 1);
    private FloatBuffer cropBuffer;

    /**
     * Any mediaType other than 0 is loaded as an image. sourceSize is read here, before any GL
     * setup, so setAlignedCrop can be called before onInit.
     */
    public ImageSourceFilter(String path, int mediaType) {
        super(NO_FILTER_VERTEX_SHADER, mediaType == 0 ? VIDEO_FRAGMENT_SHADER : NO_FILTER_FRAGMENT_SHADER);
        this.path = path;
        this.externalSource = false;
        this.sourceSize = ImageUtils.getMediaSize(mediaType, path);
        if (mediaType == 0) {
            frameSource = new FrameBuffer(path);
        } else {
            image = new GlTexture(path);
        }
    }

    /**
     * This filter never initialises, updates or releases the given FrameBuffer. Those calls are
     * guarded by externalSource elsewhere in the class.
     */
    public ImageSourceFilter(String path, FrameBuffer frameBuffer) {
        super(NO_FILTER_VERTEX_SHADER, VIDEO_FRAGMENT_SHADER);
        this.path = path;
        this.externalSource = true;
        this.sourceSize = ImageUtils.getMediaSize(0, path);
        this.frameSource = frameBuffer;
    }

    public void setDisplayRect(RectF rect) {
        displayRect.set(rect);
    }

    /**
     * Crops the source to the aspect of a width x height output, keeping the side named by
     * position ("top", "bottom", "left", "right"; anything else keeps the centre).
     */
    public void setAlignedCrop(int width, int height, String position) {
        // Example: a 1920x1080 source (ratio 1.778) into a 1080x1080 output (ratio 1). shown = 1 /
        // 1.778 = 0.5625 of the width, and the centred left = 0.21875, so displayRect spans
        // 0.21875..0.78125 across at full height. position must not be null.
        float outputRatio = width / (float) height;
        float sourceRatio = sourceSize.getWidth() / (float) sourceSize.getHeight();
        if (sourceRatio > outputRatio) {
            float shown = outputRatio / sourceRatio;
            float left = position.equalsIgnoreCase("left") ? 0 : position.equalsIgnoreCase("right") ? 1 - shown : (1 - shown) / 2;
            displayRect.set(left, 0, left + shown, 1);
        } else {
            // This branch covers a source taller than the output, or the same shape. Equal ratios
            // give shown = 1, which is the full rect.
            float shown = sourceRatio / outputRatio;
            float top = position.equalsIgnoreCase("top") ? 0 : position.equalsIgnoreCase("bottom") ? 1 - shown : (1 - shown) / 2;
            displayRect.set(0, top, 1, top + shown);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // An image takes precedence. A shared FrameBuffer is left for its owner to initialise.
        if (image != null) {
            image.init();
        } else if (!externalSource && frameSource != null) {
            frameSource.init();
        }
    }

    @Override
    public boolean isReady() {
        if (!initialized) {
            return false;
        }
        // An image counts as ready when its textureId is not -1, a video when its FrameBuffer
        // texture id is not 0.
        return image != null ? image.textureId != -1 : frameSource != null && frameSource.getTextureId() != 0;
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        if (!externalSource && frameSource != null) {
            frameSource.update();
        }
    }

    /** Maps the caller's texture coordinates into displayRect. */
    @Override
    public void onDraw(int fbo, int textureId, int type, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The caller's quad is read as 4 vertices of (x, y) and scaled into displayRect. For
        // example, with displayRect 0.25..0.75 across, x = 0 becomes 0.25 and x = 1 becomes 0.75.
        float[] coords = new float[8];
        textureBuffer.position(0);
        textureBuffer.get(coords);
        for (int i = 0; i < 8; i += 2) {
            coords[i] = displayRect.left + coords[i] * displayRect.width();
            coords[i + 1] = displayRect.top + coords[i + 1] * displayRect.height();
        }
        if (cropBuffer == null) {
            // 32 bytes hold the 8 floats. The buffer is allocated on the first draw and reused
            // after that.
            cropBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        cropBuffer.clear();
        cropBuffer.put(coords).position(0);
        // The input texture id is replaced by -1. The texture actually sampled is the one
        // onBeforeDraw binds to unit 0.
        super.onDraw(fbo, -1, type, vertexBuffer, cropBuffer);
    }

    @Override
    public void onBeforeDraw() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        if (image != null) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, image.textureId);
        } else if (frameSource != null) {
            // The video texture is bound to the external OES target to match samplerExternalOES in
            // VIDEO_FRAGMENT_SHADER.
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameSource.getTextureId());
        }
        GLES30.glUniform1i(inputTextureLocation, 0);
    }

    @Override
    public void onDestroy() {
        // A shared FrameBuffer is not released here.
        if (image != null) {
            image.release();
        }
        if (!externalSource && frameSource != null) {
            frameSource.release();
        }
    }
}
