/*
 * Runs two child filters on the same input and composites their outputs in its own program. onDraw
 * draws both children, then draws itself with the first child's output as inputImageTexture, while
 * onBeforeDraw binds the second child's output to texture unit 3. Size changes, frame release,
 * init and destroy are forwarded to both children.
 */
package app.gl.filter;

import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.analytics2.TexCoordUtil;
import app.gpu.overlay.EffectFilter;

/**
 * Draw two EffectFilters then do a simple blend
 */
public class DualInputBlendFilter extends EffectFilter {

    public EffectFilter firstFilter;
    public EffectFilter secondFilter;

    /**
     * Coordinates for the second input, built once in the constructor rather than taken from the
     * caller's textureBuffer on each draw.
     */
    public FloatBuffer texCoordBuffer;

    public int textureCoord2Location;

    public int inputTexture2Location;

    public DualInputBlendFilter(EffectFilter filter1, EffectFilter filter2) {
        // The fragment shader puts the second child's colour c1 over the first child's colour c2
        // as c1 + c2 * (1 - c1.a); with c1.a = 0.25, 75% of c2 shows through.
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "attribute vec4 inputTextureCoordinate2;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + "varying vec2 textureCoordinate2;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
                        + "}",
                "varying highp vec2 textureCoordinate;\n"
                        + " varying highp vec2 textureCoordinate2;\n"
                        + " \n"
                        + " uniform sampler2D inputImageTexture;\n"
                        + " uniform sampler2D inputImageTexture2;\n"
                        + " \n"
                        + " void main()\n"
                        + " {\n"
                        + "     lowp vec4 c2 = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "     lowp vec4 c1 = texture2D(inputImageTexture2, textureCoordinate2);\n"
                        + "gl_FragColor = c1 + c2 * (1.0 - c1.a);\n"
                        + "}"
        );

        firstFilter = filter1;
        secondFilter = filter2;
        texCoordBuffer = TexCoordUtil.createTexCoordBuffer(0, false, false);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        firstFilter.onOutputSizeChanged(width, height);
        secondFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void releaseFrame() {
        super.releaseFrame();
        firstFilter.releaseFrame();
        secondFilter.releaseFrame();
    }

    @Override
    public void onDestroy() {
        // This calls the class's own releaseFrame override, so both children's frames are released
        // before the children are destroyed.
        releaseFrame();
        firstFilter.destroy();
        secondFilter.destroy();
    }

    @Override
    public void onDraw(int targetFramebuffer, int textureId, int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Draw two filters to two textures, then do a simple blend
        firstFilter.onDraw(targetFramebuffer, textureId, textureType, vertexBuffer, textureBuffer);
        // Both children must finish drawing before the blend, because the blend samples their
        // output textures.
        secondFilter.onDraw(targetFramebuffer, textureId, textureType, vertexBuffer, textureBuffer);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFramebuffer);
        GLES30.glViewport(0, 0, outputWidth, outputHeight);
        GLES30.glClearColor(0, 0, 0, 1);
        // The target is cleared to opaque black before the blend draw covers it.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        super.onDraw(targetFramebuffer, firstFilter.outputTexture(), textureType, vertexBuffer, textureBuffer);

        // The second coordinate attribute was enabled in onBeforeDraw; disabling it here keeps
        // later programs from reading this buffer at that attribute index.
        GLES30.glDisableVertexAttribArray(textureCoord2Location);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onBeforeDraw() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, secondFilter.outputTexture());
        GLES30.glUniform1i(inputTexture2Location, 3);
        // Rewound because glVertexAttribPointer with a Java buffer reads from the buffer's current
        // position.
        texCoordBuffer.position(0);
        GLES30.glEnableVertexAttribArray(textureCoord2Location);
        GLES30.glVertexAttribPointer(textureCoord2Location, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();

        // The children get their own programs here; the lookups below read this filter's programId
        // after super.onInit has run.
        firstFilter.init();
        secondFilter.init();

        textureCoord2Location = GLES30.glGetAttribLocation(programId, "inputTextureCoordinate2");
        inputTexture2Location = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
    }

}
