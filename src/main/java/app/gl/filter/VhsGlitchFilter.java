/*
 * updateTime uploads elapsed seconds as iTime, which the shader quantises to eighth-second ticks;
 * it also divides the height into 8 bands. Each band's hash decides whether it moves in that tick.
 * timeLocation is resolved by onInit.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Glitch: bands of rows shift sideways with a red/blue split, changing eight times a second.
 */
public class VhsGlitchFilter extends EffectFilter {
    public int timeLocation;

    public VhsGlitchFilter() {
        // A band moves when its hash is at least 0.7, by (hash - 0.5) * 0.08, which is up to 0.04
        // of the width either way, wrapped by fract. Unlike GlitchNoiseFilter2, every pixel gets a
        // red/blue split: s is 0.004 in still bands and 0.014 in moving ones.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "float rand(vec2 co) {\n" +
                "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float t = floor(iTime * 8.0);\n" +
                "    float band = floor(uv.y * 8.0);\n" +
                "    float on = step(0.7, rand(vec2(band, t)));\n" +
                "    float shift = on * (rand(vec2(t, band)) - 0.5) * 0.08;\n" +
                "    vec2 p = vec2(fract(uv.x + shift), uv.y);\n" +
                "    vec4 c = texture2D(inputImageTexture, p);\n" +
                "    float s = 0.004 + on * 0.01;\n" +
                "    gl_FragColor = vec4(texture2D(inputImageTexture, p + vec2(s, 0.0)).r, c.g, texture2D(inputImageTexture, p - vec2(s, 0.0)).b, c.a);\n" +
                "}\n");
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // iTime is seconds since startTime, kept non-negative by abs.
        setFloat(timeLocation, Math.abs(TimeUtils.toSeconds(time) - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
