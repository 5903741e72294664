/*
 * Draws the input texture into this filter's framebuffer under a user-controlled scale, pan and
 * rotation. scaleBy and translateBy accumulate into transMatrix, onBeforeDraw uploads the three
 * matrices, and onDraw stretches vertex y by height/width before drawing. The orthographic matrix,
 * rebuilt in onOutputSizeChanged, divides y by the same ratio afterwards, so the transforms act in
 * a space where one unit spans the same pixel count on both axes.
 */
package app.gl.filter;

import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gpu.overlay.EffectFilter;

public class MatrixTransformFilter extends EffectFilter {
    public final float[] transMatrix;
    public final float[] rotateMatrix;
    /**
     * Stays all zeros until onOutputSizeChanged fills it, so a size must be set before the first
     * draw.
     */
    public final float[] orthographicMatrix;

    public int transMatrixLocation;
    public int rotateMatrixLocation;

    public int orthographicMatrixLocation;

    public float translateX;
    public float translateY;

    /**
     * Accumulates only the x factor passed to scaleBy; translateBy divides both axes by it.
     */
    public float scale;
    public float rotation;

    public MatrixTransformFilter() {
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "uniform mat4 transMatrix;\n"
                        + "uniform mat4 rotateMatrix;\n"
                        + " uniform mat4 orthographicMatrix;\n \n"
                        + "varying vec2 textureCoordinate;\n \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = transMatrix * rotateMatrix * vec4(position.xyz, 1.0) * orthographicMatrix;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                "varying highp vec2 textureCoordinate;\n \n"
                        + "uniform sampler2D inputImageTexture;\n \n"
                        + "void main()\n"
                        + "{\n"
                        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "}"
        );

        transMatrix = new float[16];
        rotateMatrix = new float[16];
        orthographicMatrix = new float[16];

        Matrix.setIdentityM(transMatrix, 0);
        Matrix.setRotateM(rotateMatrix, 0, 0, 0, 0, 1);
        translateX = 0;
        translateY = 0;
        scale = 1.0f;
    }

    @Override
    public void onInitialized() {
        // Locations are looked up once the program exists, before onBeforeDraw uses them.
        orthographicMatrixLocation = GLES30.glGetUniformLocation(programId, "orthographicMatrix");

        transMatrixLocation = GLES30.glGetUniformLocation(programId, "transMatrix");

        rotateMatrixLocation = GLES30.glGetUniformLocation(programId, "rotateMatrix");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For 1080x1920 output the y range is ±1.778; the matrix is diagonal here, so multiplying
        // by it on the right in the shader still scales y by 1/1.778, undoing the stretch applied
        // in onDraw.
        Matrix.orthoM(orthographicMatrix, 0, -1, 1, -1 * (float) height / width, 1.0f * (float) height / width, -1, 1);
    }

    public void resetTransform() {
        Matrix.setIdentityM(transMatrix, 0);
        Matrix.setRotateM(rotateMatrix, 0, 0, 0, 0, 1);
        translateX = 0;
        translateY = 0;
        scale = 1.0f;
    }

    public void scaleBy(float scaleX, float scaleY) {
        Matrix.scaleM(transMatrix, 0, scaleX, scaleY, 1.0f);
        scale *= scaleX;
    }

    public void translateBy(float deltaX, float deltaY) {
        // Use OpenGL space offset
        float dX = deltaX / outputWidth * 2;
        float dY = deltaY / outputHeight * 2;
        translateX += 1.0f / scale * dX;
        // dY is negated and multiplied by height/width so the offset lands in the stretched y
        // space that onDraw creates.
        translateY += (float) outputHeight / outputWidth * (1.0f / scale * -dY);

        Matrix.translateM(transMatrix, 0, 1.0f / scale * dX, (float) outputHeight / outputWidth * (1.0f / scale * -dY), 0.0f);
    }

    /**
     * Adjust the aspect ratio of result texture
     *
     * @param targetFramebuffer Framebuffer id
     * @param textureId Input texture
     * @param textureType Texture type
     * @param vertexBuffer vertices
     * @param textureBuffer Input texture vertices
     */
    @Override
    public void onDraw(int targetFramebuffer, int textureId, int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Renders into this filter's own framebufferId, not targetFramebuffer, and clears it to
        // transparent so uncovered areas keep alpha 0.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        GLES30.glViewport(0, 0, outputWidth, outputHeight);
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        // Scale the y coordinates of the vertices by the aspect ratio
        float[] coords = new float[8];
        vertexBuffer.position(0);
        // Reads four x,y pairs, where odd indices are the y values; a new direct native-order
        // buffer is built on each draw so the caller's vertex values stay unscaled.
        vertexBuffer.get(coords);
        float kx = (float) outputHeight / outputWidth;
        coords[1] *= kx;
        coords[3] *= kx;
        coords[5] *= kx;
        coords[7] *= kx;
        FloatBuffer fixXYBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fixXYBuffer.put(coords).position(0);

        super.onDraw(targetFramebuffer, textureId, textureType, fixXYBuffer, textureBuffer);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onBeforeDraw() {
        GLES30.glUniformMatrix4fv(transMatrixLocation, 1, false, transMatrix, 0);
        GLES30.glUniformMatrix4fv(rotateMatrixLocation, 1, false, rotateMatrix, 0);
        GLES30.glUniformMatrix4fv(orthographicMatrixLocation, 1, false, orthographicMatrix, 0);

    }

}
