/*
 * The shader gets two inputs: elapsed seconds as iTime on each updateTime, and the output size as
 * iResolution on each size change. The output height sets how many rows jitter on their own. Both
 * uniform locations are resolved in onInit, so the uploads reach the shader only after onInit has
 * run.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Fissure: every pixel row jumps sideways by its own random amount (up to 0.02), ten times a
 * second.
 */
public class ScanLineJitterFilter extends EffectFilter {
    public int timeLocation;
    public int resolutionLocation;

    public ScanLineJitterFilter() {
        // Each pixel row, row = floor(y * height), takes a hash per tenth-second tick. The row
        // moves only when a second hash is at least 0.7, and then by (hash - 0.5) * 0.04, which is
        // -0.02..0.02 of the width, wrapped by fract. The other rows stay in place for that tick.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                " uniform vec2 iResolution;\n" +
                "float rand(vec2 co) {\n" +
                "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float t = floor(iTime * 10.0);\n" +
                "    float row = floor(uv.y * iResolution.y);\n" +
                "    uv.x = fract(uv.x + (rand(vec2(row, t)) - 0.5) * 0.04 * step(0.7, rand(vec2(t, row * 0.1))));\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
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
        // Until this is uploaded, iResolution stays at the GLSL default of 0. Every pixel then
        // falls in row 0, so the whole picture moves as one.
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
