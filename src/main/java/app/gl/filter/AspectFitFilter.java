/*
 * Draws one image file into its framebuffer, centred on a given point and scaled to keep the
 * image's aspect ratio. The constructor reads the image size and creates the texture, and onInit
 * initializes it. onOutputSizeChanged computes the translate-then-scale matrix once and sets both
 * matrix uniforms. destroy sets needsFit again so the next size change recomputes the fit. onDraw
 * clears to opaque black and draws the file's texture with its own texture-coordinate buffer
 * instead of the incoming one.
 */
package app.gl.filter;

import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Size;

import java.nio.FloatBuffer;

import app.analytics2.ImageUtils;
import app.analytics2.TexCoordUtil;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

public class AspectFitFilter extends EffectFilter {

    /**
     * Translation followed by scale, built from identity each time needsFit is true.
     */
    public final float[] transformMatrix = new float[16];
    /**
     * Passed to the shader in onDraw in place of the textureCoords argument.
     */
    public final FloatBuffer texCoordBuffer;
    /**
     * True until the first fit; destroy sets it back.
     */
    public boolean needsFit = true;
    public int transformLocation;
    public int orthoLocation;
    public final Size imageSize;
    public final GlTexture texture;
    /**
     * A value of 0 or below selects sizing from the image's own dimensions.
     */
    public final float fitRatio;
    /**
     * Each coordinate minus 0.5 becomes the translation, so (0.5, 0.5) means no shift.
     */
    public final PointF center = new PointF();
    public final float[] orthoMatrix = new float[16];

    public AspectFitFilter(int maxLength, String decodeFilePath, float ratio, float centerX, float centerY) {
        super(" attribute vec4 position;\n" +
                        " attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        " uniform mat4 transformMatrix;\n" +
                        " uniform mat4 orthographicMatrix;\n" +
                        " \n" +
                        " varying vec2 textureCoordinate;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     gl_Position = transformMatrix * vec4(position.xyz, 1.0)*orthographicMatrix;\n" +
                        "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                        " }",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");

        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
        texCoordBuffer = TexCoordUtil.createTexCoordBuffer(0, true, false);

        imageSize = ImageUtils.getMediaSize(maxLength, decodeFilePath);
        texture = new GlTexture(decodeFilePath);
        center.set(centerX, centerY);
        fitRatio = ratio;

        // Maps x and y over [-1, 1] to themselves, so only transformMatrix changes position and
        // size.
        android.opengl.Matrix.orthoM(orthoMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f);
    }

    @Override
    public void onInitialized() {
        transformLocation = GLES30.glGetUniformLocation(programId, "transformMatrix");
        orthoLocation = GLES30.glGetUniformLocation(programId, "orthographicMatrix");

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // 只在首次（或销毁后）计算一次位移与缩放
        if (needsFit) {
            // Starts again from identity, so a fit after destroy does not stack on the last one.
            Matrix.setIdentityM(transformMatrix, 0);
            float translationX = center.x;
            float translationY = center.y;
            // In GL units a shift of 0.25 is an eighth of the output width, since the quad spans 2
            // units.
            Matrix.translateM(transformMatrix, 0, translationX - 0.5f, translationY - 0.5f, 0);

            // A portrait container (ratio below 1) fits by width; square or landscape fits by
            // height.
            float containerRatio = outputWidth / (float) outputHeight;
            float scaleX = 1;
            float scaleY = 1;
            // Here outputWidth cancels, so scaleX = 1 / fitRatio. For example, fitRatio 2 with a
            // 4:3 image on 1080x1920 gives scaleX 0.5, a width of 540 and a height of 405. That
            // makes scaleY = 405 / 1920 = 0.211.
            if (fitRatio > 0) {
                float mediaRatio = (float) imageSize.getWidth() / imageSize.getHeight();
                if (containerRatio < 1) {
                    scaleX = outputWidth / (fitRatio * outputWidth);
                    float drawingWidth = scaleX * outputWidth;
                    float drawingHeight = drawingWidth / mediaRatio;
                    scaleY = drawingHeight / outputHeight;
                } else {
                    scaleY = outputHeight / (fitRatio * outputHeight);
                    float drawingHeight = scaleY * outputHeight;
                    float drawingWidth = drawingHeight * mediaRatio;
                    scaleX = drawingWidth / outputWidth;
                }
            } else {
                // The image fills the width in portrait or the height otherwise. For example, a
                // 1000x500 image on 1080x1920 gives mediaRatio 0.926, a height of 540 and scaleY
                // 0.281.
                if (containerRatio < 1) {
                    float mediaRatio = (float) imageSize.getWidth() / outputWidth;
                    scaleX = 1;
                    float drawingHeight = imageSize.getHeight() / mediaRatio;
                    scaleY = drawingHeight / outputHeight;
                } else {
                    float mediaRatio = (float) imageSize.getHeight() / outputHeight;
                    float drawingWidth = imageSize.getWidth() / mediaRatio;
                    scaleX = drawingWidth / outputWidth;
                    scaleY = 1;
                }
            }

            // Because scaleM comes after translateM, the quad is scaled about its own centre and
            // then moved.
            Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1f);
            needsFit = false;
        }
        // Both uniforms are set on every size change, including when the stored fit is reused.
        setUniformMatrix4f(transformLocation, transformMatrix);
        setUniformMatrix4f(orthoLocation, orthoMatrix);
    }


    @Override
    public void destroy() {
        release();
        if (texture != null) {
            texture.release();
        }

        needsFit = true;
    }

    @Override
    public void onDraw(int id, int id2, int framebuffer, FloatBuffer vertexBuffer, FloatBuffer textureCoories) {

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);

        GLES30.glViewport(0, 0, outputWidth, outputHeight);

        int program = programId;

        // Opaque black fills whatever the fitted image does not cover.
        GLES30.glClearColor(0f, 0f, 0f, 1f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        GLES30.glUseProgram(program);

        // Runs after glUseProgram, so queued uniform updates apply to this program.
        runPendingOnDrawTasks();

        vertexBuffer.position(0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex, four vertices, drawn as a triangle strip.
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer);

        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Unit 0 matches the sampler value set just below.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture.textureId);

        GLES30.glUniform1i(inputTextureLocation, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (texture != null) {
            texture.init();
        }
    }
}
