/*
 * Drives a time-based glitch: updateTime uploads elapsed seconds as iTime, and the fragment shader
 * turns that into tenth-second ticks, splits the height into 16 rows and moves some rows sideways
 * with a red/blue split. timeLocation holds a real uniform location only after onInit has run.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Video glitch: horizontal blocks jump sideways at random, ten times a second, with a colour split
 * in the moved blocks.
 */
public class GlitchNoiseFilter2 extends EffectFilter {
    public int timeLocation;

    public GlitchNoiseFilter2() {
        // A row moves only when its hash r is at least 0.8, since step gives 0 otherwise. It then
        // shifts by (hash - 0.5) * 0.1, which is -0.05..0.05 of the width, and fract wraps pixels
        // that leave one edge onto the other. For example, shift 0.03 gives a red/blue offset s =
        // 0.009. Rows that do not move have shift 0, so they have no colour split either.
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
                "    float t = floor(iTime * 10.0);\n" +
                "    float row = floor(uv.y * 16.0);\n" +
                "    float r = rand(vec2(row, t));\n" +
                "    float shift = step(0.8, r) * (rand(vec2(t, row)) - 0.5) * 0.1;\n" +
                "    vec2 p = vec2(fract(uv.x + shift), uv.y);\n" +
                "    vec4 c = texture2D(inputImageTexture, p);\n" +
                "    float s = abs(shift) * 0.3;\n" +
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
        // GL returns -1 when the program has no active uniform of this name, and setFloat calls on
        // -1 are ignored by GL.
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
