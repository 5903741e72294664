/*
 * Draws one media source twice, stacked top and bottom, into a single output twice the requested
 * height. Two ImageSourceFilter instances each render the source into their own output. onDraw
 * runs them first and then runs this program, which fills texture y up to 0.5 from
 * inputImageTexture and the rest from inputImageTexture2, bound to the top filter's output. Init,
 * time, size changes, readiness and release are all forwarded to both sub-filters.
 */
package app.gl.filter;

import android.graphics.RectF;
import android.opengl.GLES30;
import android.util.Size;

import app.analytics2.AndroidUtils;
import app.analytics2.ImageUtils;
import app.analytics2.TexCoordUtil;
import app.gpu.overlay.EffectFilter;
import app.video.effect.FrameBuffer;

import java.nio.FloatBuffer;

public class SplitScreenFilter extends EffectFilter {
    public int coordAttribLoc;
    public int texLoc;
    public FloatBuffer coordBuffer;
    /**
     * Shared frame source, built only when mediaType is 0 and null otherwise; updateTime, release
     * and onInit check for null.
     */
    public FrameBuffer halfBuffer;
    public ImageSourceFilter topFilter;
    public ImageSourceFilter bottomFilter;


    public SplitScreenFilter(Size targetSize, String path, int mediaType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}",
                " varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp vec4 color = vec4(1.0);\n" +
                "     if (uv.y <= 0.5) {\n" +
                "         uv.y = uv.y * 2.0;\n" +
                "         color = texture2D(inputImageTexture,uv);\n" +
                "     } else {\n" +
                "         uv.y = (uv.y - 0.5) * 2.0;\n" +
                "         color = texture2D(inputImageTexture2,uv);\n" +
                "     }\n" +
                "     \n" +
                "     gl_FragColor = color;\n" +
                "     \n" +
                " }");


        Size ratio = ImageUtils.getMediaSize(mediaType, path);
        RectF dstRect = AndroidUtils.fitSizeInside(targetSize, new RectF(0, 0, ratio.getWidth(), ratio.getHeight()));
        // displayY is the fitted height as a fraction of the media height, halved. When the fit
        // keeps the full height it is 0.5, so the top rect spans y 0 to 0.5 and the bottom rect
        // spans 0.5 to 1.
        float displayY = dstRect.height() / ratio.getHeight() / 2.0f;
        if (mediaType == 0) {
            // both halves share one frame source
            halfBuffer = new FrameBuffer(path);
            topFilter = new ImageSourceFilter(path, halfBuffer);
            bottomFilter = new ImageSourceFilter(path, halfBuffer);
        } else {
            topFilter = new ImageSourceFilter(path, mediaType);
            bottomFilter = new ImageSourceFilter(path, mediaType);
        }
        topFilter.setDisplayRect(new RectF(0, 0, 1.0f, displayY));
        // The bottom rect ends at y 1 and starts displayY above it, mirroring the top rect.
        bottomFilter.setDisplayRect(new RectF(0, 1.0f - displayY, 1.0f, 1.0f));

    }


    @Override
    public void onInitialized() {
        // Fails at once if the constructor did not create both sub-filters.
        if (topFilter == null) {
            throw new NullPointerException();
        }
        if (bottomFilter == null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // output holds both halves stacked vertically
        super.onOutputSizeChanged(width, height * 2);
        topFilter.onOutputSizeChanged(width, height);
        bottomFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public boolean isReady() {
        if (topFilter == null || !topFilter.isReady()) {
            return false;
        }
        if (bottomFilter == null || !bottomFilter.isReady()) {
            return false;
        }
        return true;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        topFilter.releaseResources();
        bottomFilter.releaseResources();
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        topFilter.time = time;
        if (!topFilter.externalSource && topFilter.frameSource != null) {
            topFilter.frameSource.update();
        }
        bottomFilter.time = time;
        if (!bottomFilter.externalSource && bottomFilter.frameSource != null) {
            bottomFilter.frameSource.update();
        }
        // Both sub-filters share halfBuffer, so it is advanced once per call here rather than by
        // each of them.
        if (halfBuffer != null) {
            halfBuffer.update();
        }
    }

    @Override
    public void release() {
        // This releaseResources is the override that also frees both sub-filters' resources,
        // before they are destroyed.
        releaseResources();
        topFilter.destroy();
        bottomFilter.destroy();
        if (halfBuffer != null) {
            halfBuffer.release();
        }
    }

    @Override
    public void onDraw(int videoTex, int videoTex2, int lutTex, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        // Both sub-filters draw first, so their output textures hold this frame before this
        // program samples them.
        topFilter.onDraw(-1, -1, -1, vertexCoord, textureCoord);
        bottomFilter.onDraw(-1, -1, -1, vertexCoord, textureCoord);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        GLES30.glViewport(0, 0, outputWidth, outputHeight);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // The bottom filter's texture is passed as the second texture argument; the top filter's
        // texture is bound to unit 3 in onBeforeDraw.
        super.onDraw(-1, bottomFilter.outputTexture(), -1, vertexCoord, textureCoord);
        // Disables the attribute enabled in onBeforeDraw and restores the default framebuffer, so
        // later draws inherit neither.
        GLES30.glDisableVertexAttribArray(coordAttribLoc);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onBeforeDraw() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, topFilter.outputTexture());
        GLES30.glUniform1i(texLoc, 3);
        // Rewinds the buffer because glVertexAttribPointer reads from its current position. Two
        // floats with stride 0 means tightly packed coordinate pairs.
        coordBuffer.position(0);
        GLES30.glEnableVertexAttribArray(coordAttribLoc);
        GLES30.glVertexAttribPointer(coordAttribLoc, 2, GLES30.GL_FLOAT, false, 0, coordBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        coordBuffer = TexCoordUtil.createTexCoordBuffer(0, false, false);
        coordAttribLoc = GLES30.glGetAttribLocation(programId, "inputTextureCoordinate2");
        texLoc = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
        // The sub-filters are initialised after this programId; halfBuffer exists only for media
        // type 0.
        topFilter.init();
        bottomFilter.init();
        if (halfBuffer != null) {
            halfBuffer.init();
        }
    }
}
