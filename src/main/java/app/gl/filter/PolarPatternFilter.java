/*
 * Remaps the input texture around the image centre using polar coordinates. The fragment shader
 * turns each pixel into a centred position U in -1..1 and samples at a point built from U's length
 * and a folded form of its angle. iResolution and iTime are kept up to date as uniforms.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class PolarPatternFilter extends EffectFilter {

    public int iTimeLocation;
    public int iResolutionLocation;

    public PolarPatternFilter() {
        // At the centre textureCoordinate is (0.5, 0.5) and U is (0, 0), so length(U) is 0 and
        // that pixel samples the texture at (0, 0).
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
                " precision highp float;\n"
                        + " varying vec2 textureCoordinate;\n"
                        + " uniform sampler2D inputImageTexture;     // 当前输入纹理\n"
                        + " uniform vec2 iResolution;\n"
                        + " uniform float iTime;\n \n"
                        + " void main() {\n"
                        + "     vec2 R = iResolution.xy;\n"
                        + "     vec2 U = textureCoordinate+textureCoordinate - 1.0;\n"
                        + "     gl_FragColor = texture2D(inputImageTexture,.4 * length( U ) * cos( abs( fract( atan(U.y,U.x)*.637 - .5 ) - .5 )/.637 +vec2(0,11)) );\n"
                        + "}"
        );
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(iResolutionLocation, new float[]{width, height});
    }

    @Override
    public void updateTime(long tUs) {
        // Stores the raw time in the inherited time field, then sends the seconds elapsed since
        // startTime as iTime.
        this.time = tUs;
        float t = TimeUtils.toSeconds(tUs);

        setFloat(iTimeLocation, Math.abs(t - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();
        iTimeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        iResolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }

}
