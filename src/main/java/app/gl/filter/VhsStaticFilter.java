/*
 * Gives the picture a moving VHS look: the fragment shader shifts each row sideways by a sine of
 * its height and of time, then mixes pseudo-random grey noise into it, most strongly on thin bands
 * that move with time. onInit looks up the iTime uniform, and updateTime queues its value, which
 * EffectFilter uploads at the next draw.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Distorted TV: rows wave sideways, and static noise lines roll down the picture.
 */
public class VhsStaticFilter extends EffectFilter {
    public int timeLocation;

    public VhsStaticFilter() {
        // Rows move by up to 0.005 of the width, with 40 radians of sine per picture height.
        // fract(y*3 - t*0.5) is at least 0.97 on three bands per height, each 0.01 tall; the noise
        // mix is 0.68 on those bands and 0.08 elsewhere.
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
                "    uv.x += 0.005 * sin(uv.y * 40.0 + iTime * 8.0);\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    float line = step(0.97, fract(uv.y * 3.0 - iTime * 0.5));\n" +
                "    float n = rand(uv + fract(iTime));\n" +
                "    gl_FragColor = vec4(mix(c.rgb, vec3(n), line * 0.6 + 0.08), c.a);\n" +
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
