/*
 * Runs a caller-supplied fragment shader under a GLSL ES 3.00 vertex shader with three tunable
 * floats (intensity, threshold and blurSize) plus iResolution and iTime. The floats are stored by
 * setters or public fields and uploaded in each onBeforeDraw; iResolution changes with the output
 * size and iTime with updateTime.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class ThresholdBlurFilter extends EffectFilter {

    public float intensity;
    public float threshold;
    /**
     * Has no setter and is written through the public field; like the others, it is uploaded as 0
     * until set.
     */
    public float blurSize;

    public int intensityLocation;
    public int thresholdLocation;
    public int blurSizeLocation;
    public int iTimeLocation;
    public int iResolutionLocation;

    public ThresholdBlurFilter(String fragmentShader) {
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
    public void onBeforeDraw() {
        setFloat(intensityLocation, intensity);
        setFloat(thresholdLocation, threshold);
        // Uploaded on every draw, so setter changes show on the next frame.
        setFloat(blurSizeLocation, blurSize);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(iResolutionLocation, new float[]{width, height});
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public void updateTime(long tUs) {
        this.time = tUs;
        float t = TimeUtils.toSeconds(tUs);

        // Elapsed seconds since startTime, kept non-negative by Math.abs.
        setFloat(iTimeLocation, Math.abs(t - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();

        iTimeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        // The shader's uniform names are capitalized (Intensity, Threshold and BlurSize), unlike
        // the field names.
        intensityLocation = GLES30.glGetUniformLocation(programId, "Intensity");
        iResolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
        thresholdLocation = GLES30.glGetUniformLocation(programId, "Threshold");
        blurSizeLocation = GLES30.glGetUniformLocation(programId, "BlurSize");
    }

}
