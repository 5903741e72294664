/*
 * Each frame, updateTime uploads elapsed seconds as iTime, and the fragment shader quantises it to
 * twelve steps a second. Flicker and scratch therefore stay fixed within each step and change at
 * the next. The shader tones each pixel sepia and then multiplies in flicker, scratch and vignette
 * factors. timeLocation is valid only after onInit.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Old film: sepia tone, a vignette, flicker and vertical scratches that move every frame.
 */
public class OldFilmFilter extends EffectFilter {
    public int timeLocation;

    public OldFilmFilter() {
        // Per step, brightness scales by 0.9..1.0. A scratch 0.003 wide at a random x is darkened
        // by half, but only when a third hash is at least 0.5. The vignette multiplies by 1 - 0.8
        // * squared distance from the centre. For example, the corner (0, 0) has squared distance
        // 0.5 and keeps 0.6 of its value.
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
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec3 s = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n" +
                "    float t = floor(iTime * 12.0);\n" +
                "    s *= 0.9 + 0.1 * rand(vec2(t, 1.0));\n" +
                "    float x = rand(vec2(t, 2.0));\n" +
                "    s *= 1.0 - 0.5 * step(abs(uv.x - x), 0.0015) * step(0.5, rand(vec2(t, 3.0)));\n" +
                "    s *= 1.0 - 0.8 * dot(uv - 0.5, uv - 0.5);\n" +
                "    gl_FragColor = vec4(s, c.a);\n" +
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
