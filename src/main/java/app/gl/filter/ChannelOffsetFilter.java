/*
 * Splits the input into color channels read at shifted positions, giving a fixed RGB fringe with
 * opaque output. Red is read 0.015 down-left of each fragment, green in place and blue 0.015
 * up-right. The output size is also uploaded as the iResolution uniform.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.gpu.overlay.EffectFilter;

public class ChannelOffsetFilter extends EffectFilter {
    /**
     * Holds the handle of the iResolution uniform. It is filled in onInit, so onInit has to run
     * before onOutputSizeChanged uses it.
     */
    public int resolutionLocation;

    public ChannelOffsetFilter() {
        // d is a float subtracted from a vec2, so both coordinates shift by the same amount. At U
        // = (0.5, 0.5), red comes from (0.485, 0.485) and blue from (0.515, 0.515).
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;     // 当前输入纹理\n" +
                " uniform vec2 iResolution;\n" +
                " \n" +
                " void main() {\n" +
                "     vec2 U = textureCoordinate;\n" +
                "     vec2 R = iResolution.xy;\n" +
                "     float d = 0.015;\n" +
                "//     float d = (length(m)<.02) ? .015 : m.x/10.;\n" +
                "     \n" +
                "     gl_FragColor = vec4(texture2D(inputImageTexture,U-d).x,\n" +
                "              texture2D(inputImageTexture,U  ).x,\n" +
                "              texture2D(inputImageTexture,U+d).x,\n" +
                "              1);\n" +
                " }");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Sends the pixel dimensions, e.g. (1280, 720), after the base class has handled the
        // resize.
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
