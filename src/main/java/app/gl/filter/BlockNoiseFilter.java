/*
 * A fragment effect that cuts the frame into blocks and picks one random value per block for each
 * time step; that value decides whether the block is shifted sideways, also replaced by per-pixel
 * colour noise, or left alone. onInit looks up the iTime location and updateTime uploads elapsed
 * seconds into it on each call.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * Electromagnetic interference: random blocks of a 16 x 9 grid turn to colour noise or shift,
 * changing 15 times a second.
 */
public class BlockNoiseFilter extends EffectFilter {
    public int timeLocation;

    public BlockNoiseFilter() {
        // A block with r of 0.9 or more samples 0.05 further right, wrapping through fract, so
        // uv.x 0.98 reads 0.03; at 0.95 or more it also turns to noise, so noise blocks are always
        // shifted ones too. At iTime 1.1, t is floor(16.5) = 16.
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
                "    float t = floor(iTime * 15.0);\n" +
                "    vec2 block = floor(uv * vec2(16.0, 9.0));\n" +
                "    float r = rand(block + t);\n" +
                "    vec4 c = texture2D(inputImageTexture, vec2(fract(uv.x + step(0.9, r) * 0.05), uv.y));\n" +
                "    vec3 noise = vec3(rand(uv + t), rand(uv + t + 1.0), rand(uv + t + 2.0));\n" +
                "    gl_FragColor = vec4(mix(c.rgb, noise, step(0.95, r)), c.a);\n" +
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
        // glGetUniformLocation returns -1 for a name the linked shader lacks, and GL ignores
        // uniform uploads to -1.
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
