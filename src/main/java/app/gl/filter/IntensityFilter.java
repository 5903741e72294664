/*
 * Filter with a GLSL ES 3.00 pass-through vertex shader and a caller-supplied fragment shader, fed
 * three uniforms: intensity from applyStrength, iResolution from the output size and iTime from
 * the playback time.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.OverlayFilter;

public class IntensityFilter extends OverlayFilter {

    public float intensity;

    public int intensityLocation;
    public int iTimeLocation;
    public int iResolutionLocation;

    public IntensityFilter(String fragmentShader) {
        super(
                "#version 300 es\n" +
                        "\n" +
                        "in vec4 position;\n" +
                        "in vec4 inputTextureCoordinate;\n" +
                        "\n" +
                        "out vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}\n",
                fragmentShader
        );
    }

    @Override
    public float getStrength() {
        return intensity;
    }

    @Override
    public void applyStrength(float value) {
        intensity = value;
    }

    @Override
    public void onBeforeDraw() {
        // Uploaded on each draw, so a new applyStrength value shows on the next frame.
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(iResolutionLocation, new float[]{width, height});
    }

    @Override
    public void updateTime(long osdTimeUs) {
        super.updateTime(osdTimeUs);

        float t = TimeUtils.toSeconds(osdTimeUs);
        // iTime is the distance in seconds from startTime; for example startTime 2.0 and t 1.5
        // give 0.5.
        setFloat(iTimeLocation, Math.abs(t - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();

        // A name the fragment shader doesn't declare gives location -1, and GL ignores uniform
        // uploads to location -1.
        iResolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
        iTimeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        intensityLocation = GLES30.glGetUniformLocation(programId, "intensity");
    }
}
