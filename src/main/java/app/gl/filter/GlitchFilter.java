/*
 * A time-driven colour split: onInit finds the iTime location and updateTime uploads elapsed
 * seconds, which set how far red and blue are sampled apart.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Colour aberration: red and blue drift apart horizontally by up to 0.01, pulsing with time.
 */
public class GlitchFilter extends EffectFilter {
    public int timeLocation;

    public GlitchFilter() {
        // Red reads at uv + d and blue at uv - d, with d between -0.01 and 0.01 and a period of
        // about 1.05 s (2π / 6); at iTime 0 d is 0 and nothing splits.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float d = 0.01 * sin(iTime * 6.0);\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    gl_FragColor = vec4(texture2D(inputImageTexture, uv + vec2(d, 0.0)).r, c.g, texture2D(inputImageTexture, uv - vec2(d, 0.0)).b, c.a);\n" +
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
