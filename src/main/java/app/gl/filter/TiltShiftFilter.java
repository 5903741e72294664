package app.gl.filter;

import android.opengl.GLES30;

import app.gpu.overlay.EffectFilter;

/**
 * Tilt shift: a sharp horizontal band around y = 0.5 + blurShadowOffset; above and below it the
 * picture is blurred over blurRadius pixels, mixed in by intensity.
 */
public class TiltShiftFilter extends EffectFilter {
    public int resolutionLocation;
    public float blurShadowOffset = 0.0f;
    public int blurShadowOffsetLocation;
    public float blurRadius = 10.0f;
    public int blurRadiusLocation;
    public float intensity = 1.0f;
    public int intensityLocation;

    public TiltShiftFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec2 iResolution;\n" +
                " uniform float blurShadowOffset;\n" +
                " uniform float blurRadius;\n" +
                " uniform float intensity;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec2 step = vec2(blurRadius / 4.0) / iResolution;\n" +
                "    vec3 sum = vec3(0.0);\n" +
                "    for (int i = -2; i <= 2; i++) {\n" +
                "        for (int j = -2; j <= 2; j++) {\n" +
                "            sum += texture2D(inputImageTexture, uv + vec2(float(i), float(j)) * step).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    sum /= 25.0;\n" +
                "    float m = smoothstep(0.1, 0.3, abs(uv.y - 0.5 - blurShadowOffset));\n" +
                "    gl_FragColor = vec4(mix(c.rgb, sum, m * intensity), c.a);\n" +
                "}\n");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    /** Moves the sharp band up or down (texture units). */
    public void setBlurShadowOffset(float value) {
        blurShadowOffset = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(blurShadowOffsetLocation, value);
    }

    /** Blur radius in pixels. */
    public void setBlurRadius(float value) {
        blurRadius = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(blurRadiusLocation, value);
    }

    /** How much of the blur is mixed in outside the band, 0..1. */
    public void setIntensity(float value) {
        intensity = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(intensityLocation, value);
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
        blurShadowOffsetLocation = GLES30.glGetUniformLocation(programId, "blurShadowOffset");
        setFloat(blurShadowOffsetLocation, blurShadowOffset);
        blurRadiusLocation = GLES30.glGetUniformLocation(programId, "blurRadius");
        setFloat(blurRadiusLocation, blurRadius);
        intensityLocation = GLES30.glGetUniformLocation(programId, "intensity");
        setFloat(intensityLocation, intensity);
    }
}
