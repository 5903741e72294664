/*
 * updateTime uploads elapsed seconds as iTime, and each size change uploads the output size as
 * iResolution; both locations come from onInit. The shader blends the picture 80/20 with a copy
 * sampled 0.01 to the left, which makes the ghost appear shifted right. It then applies scan lines
 * keyed to the pixel row and a time-driven flicker.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

/**
 * TV: a faint ghost copy 0.01 to the right, soft scan lines and a slow brightness flicker.
 */
public class VhsGhostFilter extends EffectFilter {
    public int timeLocation;
    public int resolutionLocation;

    public VhsGhostFilter() {
        // The scan-line factor ranges 0.7..1.0 as sin(row * 1.5), one cycle about every 4.2 pixel
        // rows. The flicker ranges 0.9..1.0 with a period of 2 * pi / 10, about 0.63 s. With
        // iResolution still 0, the scan lines are absent and that factor is a constant 0.85.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float iTime;\n" +
                " uniform vec2 iResolution;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec4 g = texture2D(inputImageTexture, uv - vec2(0.01, 0.0));\n" +
                "    vec3 col = c.rgb * 0.8 + g.rgb * 0.2;\n" +
                "    col *= 0.85 + 0.15 * sin(uv.y * iResolution.y * 1.5);\n" +
                "    col *= 0.95 + 0.05 * sin(iTime * 10.0);\n" +
                "    gl_FragColor = vec4(col, c.a);\n" +
                "}\n");
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // iTime is seconds since startTime, kept non-negative by abs.
        setFloat(timeLocation, Math.abs(TimeUtils.toSeconds(time) - startTime));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES30.glGetUniformLocation(programId, "iTime");
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
