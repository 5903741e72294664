/*
 * A time-driven noise effect: onInit finds the iTime location and updateTime uploads elapsed
 * seconds, which drive both the grain seed and the position of one bright line.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * TV noise: grain over the picture and one bright line that rolls up the screen every 2 s.
 */
public class GlitchLineFilter extends EffectFilter {
    public int timeLocation;

    public GlitchLineFilter() {
        // Grain adds between -0.1 and 0.1 per channel. smoothstep(0.01, 0.0, distance) is 1 on the
        // line and falls to 0 at 0.01 away, adding up to 0.3; fract(iTime * 0.5) sweeps y from 0
        // to 1 in 2 s, so at iTime 1 the line sits at 0.5.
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
                "    float n = rand(uv + fract(iTime)) - 0.5;\n" +
                "    float line = smoothstep(0.01, 0.0, abs(uv.y - fract(iTime * 0.5)));\n" +
                "    gl_FragColor = vec4(c.rgb + n * 0.2 + line * 0.3, c.a);\n" +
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
