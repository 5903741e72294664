/*
 * updateTime uploads elapsed seconds as iTime each frame, and the shader brightens the picture by
 * a pulse factor derived from it. timeLocation is resolved in onInit.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Flash: the exposure jumps up to 2.5x in a short flash once per second.
 */
public class PulseExposureFilter extends EffectFilter {
    public int timeLocation;

    public PulseExposureFilter() {
        // f = |sin(pi * t)|^8 reaches 1 at t = 0.5, 1.5, ... and is small elsewhere; at t = 0.25
        // it is 0.0625. At f = 1 the colour is multiplied by 2.5 and then clamped to 1, so a
        // channel at 0.5 reaches 1. Alpha is passed through unchanged.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    float f = pow(abs(sin(iTime * 3.1416)), 8.0);\n" +
                "    gl_FragColor = vec4(min(c.rgb * (1.0 + 1.5 * f), 1.0), c.a);\n" +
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
