/*
 * Draws the input texture through a caller-set 4x4 transform with standard alpha blending,
 * optionally forcing every non-transparent pixel to full alpha. onBeforeDraw uploads
 * transformMatrix and opaqueValue, and onDraw enables blending only around its own draw.
 */
package app.gl.filter;

import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import app.gpu.overlay.EffectFilter;

public class OpacityTransformFilter extends EffectFilter {

    /**
     * Public and mutable, starting as identity; callers change it in place, and its current
     * contents are uploaded on each draw.
     */
    public float[] transformMatrix;

    public int transformMatrixLocation;

    public int opaqueLocation;

    /**
     * Only the value 1 switches the shader to opaque mode; any other value samples the texture
     * unchanged.
     */
    public int opaqueValue;

    public OpacityTransformFilter() {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "       gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "       textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        "uniform int opaque;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "       if (opaque == 1) {\n" +
                        "           highp vec4 col = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "           if (col.a == 0.0) {\n" +
                        "               gl_FragColor = col;\n" +
                        "           } else {\n" +
                        "               gl_FragColor = vec4(col.rgb, 1.0);\n" +
                        "           }\n" +
                        "       } else {\n" +
                        "           gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "       }\n" +
                        "}\n"
        );

        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);

        opaqueValue = 0;
    }

    @Override
    public void onBeforeDraw() {
        setUniformMatrix4f(transformMatrixLocation, transformMatrix);
        // opaque is an int uniform, so it goes through setInteger rather than setFloat.
        setInteger(opaqueLocation, opaqueValue);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int targetFramebuffer, int textureId, int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES30.glEnable(GLES30.GL_BLEND);
        // Result = src * src.a + dst * (1 - src.a); in opaque mode a pixel with alpha 0.5 is
        // raised to 1.0 and fully replaces the destination, while pixels with alpha 0 leave it
        // untouched.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        super.onDraw(targetFramebuffer, textureId, textureType, vertexBuffer, textureBuffer);
        // Blending is switched off again so that filters drawn after this one are not blended.
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    @Override
    public void onInit() {
        super.onInit();
        transformMatrixLocation = GLES30.glGetUniformLocation(programId, "transformMatrix");
        opaqueLocation = GLES30.glGetUniformLocation(programId, "opaque");
    }

}
