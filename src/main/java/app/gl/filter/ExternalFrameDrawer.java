/*
 * Turns an external OES video texture into this filter's ordinary output texture. draw initialises
 * lazily, stores the matrix and texture id in fields that onBeforeDraw uploads and binds, then
 * renders and returns outputTexture().
 */
package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gpu.overlay.EffectFilter;

/**
 * Draws a GL_TEXTURE_EXTERNAL_OES video frame (decoder or player SurfaceTexture), through the
 * SurfaceTexture's transform matrix, into a normal texture the other filters can sample.
 */
public class ExternalFrameDrawer extends EffectFilter {
    public int textureMatrixLocation;
    /**
     * Identity from the constructor until the first draw assigns the caller's array by reference,
     * so later changes to that array show up in the next upload.
     */
    private float[] textureMatrix = new float[16];
    private int externalTextureId;

    public ExternalFrameDrawer() {
        // The vertex shader applies the matrix to the texture coordinates, and the fragment shader
        // needs the image-external extension because an OES texture can only be read through
        // samplerExternalOES, not sampler2D.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 textureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                        "}",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        android.opengl.Matrix.setIdentityM(textureMatrix, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        textureMatrixLocation = GLES30.glGetUniformLocation(programId, "textureMatrix");
    }

    /** Draws the frame in texture textureId with matrix mtx; returns the drawn texture. */
    public int draw(float[] mtx, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // On first use the program is built and the stored output size is applied, so callers need
        // no separate init.
        if (!initialized) {
            init();
            onOutputSizeChanged(outputWidth, outputHeight);
        }
        textureMatrix = mtx;
        externalTextureId = textureId;
        // The -1 arguments pass no regular input texture; the external frame is bound in
        // onBeforeDraw instead.
        onDraw(-1, -1, -1, cubeBuffer, textureBuffer);
        return outputTexture();
    }

    @Override
    public void onBeforeDraw() {
        // transpose is false, as GLES requires; the array is taken in column-major order.
        GLES30.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Bound on the OES target on unit 0, matching the 0 given to the sampler uniform next.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTextureId);
        GLES30.glUniform1i(inputTextureLocation, 0);
    }
}
