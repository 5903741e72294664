/*
 * Runs the Soul out effect by feeding its shader's iTime uniform each frame from updateTime.
 * onInit has to run first, because it looks up the uniform location that updateTime writes to.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Soul out: a copy zoomed up to 1.5x and fading from 0.4 to 0 over each 0.7 s cycle is blended over
 * the picture.
 */
public class PulseZoomFilter extends EffectFilter {
    /**
     * Location of the iTime uniform. It is only set by onInit, so it stays 0 until then.
     */
    public int timeLocation;

    public PulseZoomFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float p = fract(iTime / 0.7);\n" +
                "    float scale = 1.0 + 0.5 * p;\n" +
                "    float alpha = 0.4 * (1.0 - p);\n" +
                "    vec2 z = (uv - 0.5) / scale + 0.5;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec4 s = texture2D(inputImageTexture, z);\n" +
                "    gl_FragColor = mix(c, s, alpha);\n" +
                "}\n");
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // The shader wraps this value into a 0.7 s cycle. For example, iTime 0.35 gives p = 0.5,
        // which makes scale 1.25 and alpha 0.2. At 0.7 s the cycle restarts at scale 1.0 and alpha
        // 0.4.
        setFloat(timeLocation, Math.abs(TimeUtils.toSeconds(time) - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();
        // The location is looked up once per init and is then reused by every updateTime call.
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
