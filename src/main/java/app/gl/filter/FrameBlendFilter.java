/*
 * A time-driven trail effect: onInit finds the iTime location and each updateTime uploads elapsed
 * seconds, which set how far two extra copies are offset sideways.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Motion shadow: two fading copies trail behind the picture, swinging left and right with time.
 */
public class FrameBlendFilter extends EffectFilter {
    public int timeLocation;

    public FrameBlendFilter() {
        // The weights 0.6, 0.25 and 0.15 sum to 1, so overall brightness holds. d swings between
        // -0.015 and 0.015 with a period of about 1.57 s (2π / 4), and the second copy sits twice
        // as far, so at most 0.03 away.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 d = vec2(0.015 * sin(iTime * 4.0), 0.0);\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec4 a = texture2D(inputImageTexture, uv - d);\n" +
                "    vec4 b = texture2D(inputImageTexture, uv - 2.0 * d);\n" +
                "    gl_FragColor = vec4(c.rgb * 0.6 + a.rgb * 0.25 + b.rgb * 0.15, c.a);\n" +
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
