/*
 * Draws the input together with a second texture from a GlTexture, which this filter initializes
 * in onInit, binds to unit 3 as inputImageTexture2 on each draw, and releases in onDestroy. The
 * caller's fragment shader decides how the two are combined.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

public class TextureOverlayFilter extends EffectFilter {

    public GlTexture textureSource;

    public int inputTexture2Location;

    public int iTimeLocation;
    public int iResolutionLocation;

    public TextureOverlayFilter(String fragmentShader, GlTexture textureSource) {
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                fragmentShader
        );
        this.textureSource = textureSource;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(iResolutionLocation, new float[]{width, height});
    }

    @Override
    public void updateTime(long tUs) {
        this.time = tUs;
        float t = TimeUtils.toSeconds(tUs);
        // iTime here is the absolute time in seconds, not the time since startTime used by the
        // other time-driven filters.
        setFloat(iTimeLocation, t);
    }

    @Override
    public void onDestroy() {
        releaseFrame();
        textureSource.release();
    }

    @Override
    public void onBeforeDraw() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        // Reads textureSource.textureId on each draw, which relies on textureSource.init having
        // run in onInit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureSource.textureId);
        GLES30.glUniform1i(inputTexture2Location, 3);
    }

    @Override
    public void onInit() {
        super.onInit();

        inputTexture2Location = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
        iTimeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        iResolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");

        // The overlay texture is set up after this filter's own init and uniform lookups.
        textureSource.init();
    }

}
