/*
 * Runs the Delusion effect by feeding its shader's iTime uniform each frame from updateTime.
 * onInit has to run first, because it looks up the uniform location that updateTime writes to.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Delusion: two ghost copies circle the picture (radius 0.02, one turn per 2 s) with shifted
 * colours, at a quarter weight each.
 */
public class DelusionFilter extends EffectFilter {
    /**
     * Location of the iTime uniform. It is only set by onInit, so it stays 0 until then.
     */
    public int timeLocation;

    public DelusionFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 d = 0.02 * vec2(cos(iTime * 3.1416), sin(iTime * 3.1416));\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec4 a = texture2D(inputImageTexture, uv + d);\n" +
                "    vec4 b = texture2D(inputImageTexture, uv - d);\n" +
                "    gl_FragColor = vec4(c.rgb * 0.5 + a.brg * 0.25 + b.gbr * 0.25, c.a);\n" +
                "}\n");
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // The shader turns this value into an angle of iTime * π. At 1.0 s the ghosts are half a
        // turn round their 0.02 circle, and at 2.0 s they are back where they started.
        setFloat(timeLocation, Math.abs(TimeUtils.toSeconds(time) - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
