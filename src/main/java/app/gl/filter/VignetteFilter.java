/*
 * Darkens the picture towards its edges along a circle that stays round whatever the output shape.
 * onOutputSizeChanged queues the output size into iResolution, and EffectFilter uploads it at the
 * next draw.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.gpu.overlay.EffectFilter;

/**
 * Round vignette: a circle (round on any aspect) that darkens from radius 0.3 to black at 0.75 of
 * the half-width.
 */
public class VignetteFilter extends EffectFilter {
    public int resolutionLocation;

    public VignetteFilter() {
        // d scales y by height/width, so distance is measured in widths and length*2 is 1 at the
        // left and right edges. For a 1000x2000 output, the top centre gives 2.0, which is black;
        // the image centre keeps full colour up to 0.3.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec2 iResolution;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec2 d = (uv - 0.5) * vec2(1.0, iResolution.y / iResolution.x);\n" +
                "    float v = smoothstep(0.75, 0.3, length(d) * 2.0);\n" +
                "    gl_FragColor = vec4(c.rgb * v, c.a);\n" +
                "}\n");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
