/*
 * A VHS-style colour effect with three tunable values held in fields. Each setter stores its value
 * and uploads it only once initialized, and onInit uploads the stored values right after looking
 * up their locations, so values set before or after init both reach the shader. iTime follows
 * updateTime, and iResolution follows the output size so the pixel offset can become texture
 * units.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * VHS compression: red and blue are sampled offset pixels left and right, saturation is
 * scaled, and animated grain is added.
 */
public class ChromaticShiftFilter extends EffectFilter {
    public int timeLocation;
    public int resolutionLocation;
    /**
     * The default of 1 keeps colours unchanged until setSaturation is called.
     */
    public float saturation = 1.0f;
    public int saturationLocation;
    /**
     * Kept in pixels; the shader divides by iResolution.x, so on a 1080-wide output the default 2
     * becomes about 0.00185 in texture units.
     */
    public float offset = 2.0f;
    public int offsetLocation;
    /**
     * rand minus 0.5 lies in [-0.5, 0.5), so the default 0.05 adds at most about 0.025 up or down
     * to each channel.
     */
    public float grainStrength = 0.05f;
    public int grainStrengthLocation;

    public ChromaticShiftFilter() {
        // Grey uses the 0.299/0.587/0.114 luma weights; saturation 0 gives pure grey, 1 the
        // shifted colour, and a value above 1 pushes colours away from grey. The grain seed uses
        // fract(iTime), so the pattern changes every frame.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                " uniform vec2 iResolution;\n" +
                " uniform float saturation;\n" +
                " uniform float offset;\n" +
                " uniform float grainStrength;\n" +
                "float rand(vec2 co) {\n" +
                "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float d = offset / iResolution.x;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec3 col = vec3(texture2D(inputImageTexture, uv - vec2(d, 0.0)).r, c.g, texture2D(inputImageTexture, uv + vec2(d, 0.0)).b);\n" +
                "    float gray = dot(col, vec3(0.299, 0.587, 0.114));\n" +
                "    col = mix(vec3(gray), col, saturation);\n" +
                "    col += (rand(uv + fract(iTime)) - 0.5) * grainStrength;\n" +
                "    gl_FragColor = vec4(col, c.a);\n" +
                "}\n");
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // iTime is seconds since startTime, kept non-negative by abs.
        setFloat(timeLocation, Math.abs(TimeUtils.toSeconds(time) - startTime));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Width and height go in as floats; only width is read, to scale the offset.
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    /** Saturation factor: 0 grey, 1 unchanged. */
    public void setSaturation(float value) {
        saturation = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(saturationLocation, value);
    }

    /** Red/blue offset in pixels. */
    public void setOffset(float value) {
        offset = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(offsetLocation, value);
    }

    /** Grain amplitude, 0 none. */
    public void setGrainStrength(float value) {
        grainStrength = value;
        // Before init the value is uploaded by onInit.
        if (initialized) setFloat(grainStrengthLocation, value);
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
        saturationLocation = GLES30.glGetUniformLocation(programId, "saturation");
        // Each value is pushed right after its lookup, which is how values set while uninitialized
        // take effect.
        setFloat(saturationLocation, saturation);
        offsetLocation = GLES30.glGetUniformLocation(programId, "offset");
        setFloat(offsetLocation, offset);
        grainStrengthLocation = GLES30.glGetUniformLocation(programId, "grainStrength");
        setFloat(grainStrengthLocation, grainStrength);
    }
}
