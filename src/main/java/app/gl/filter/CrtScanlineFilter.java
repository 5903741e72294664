/*
 * A static old-screen effect whose only extra uniform is the output size, uploaded from
 * onOutputSizeChanged to the location onInit found.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.gpu.overlay.EffectFilter;

/**
 * Old CRT: a slight barrel bend, dark scan lines every other pixel row pair and darkened corners.
 */
public class CrtScanlineFilter extends EffectFilter {
    public int resolutionLocation;

    public CrtScanlineFilter() {
        // At a corner cc is (0.5, 0.5), dot is 0.5, and p moves out by 0.025 to 1.025, so inside
        // is 0 and the pixel is black. The line term repeats every 4 output rows, two at full
        // brightness and two at 0.75; vig dims a corner to 0.7.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec2 iResolution;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 cc = uv - 0.5;\n" +
                "    vec2 p = uv + cc * dot(cc, cc) * 0.1;\n" +
                "    vec4 c = texture2D(inputImageTexture, p);\n" +
                "    float line = 0.75 + 0.25 * step(0.5, fract(p.y * iResolution.y * 0.25));\n" +
                "    float vig = 1.0 - 0.6 * dot(cc, cc);\n" +
                "    float inside = step(0.0, p.x) * step(p.x, 1.0) * step(0.0, p.y) * step(p.y, 1.0);\n" +
                "    gl_FragColor = vec4(c.rgb * line * vig * inside, c.a);\n" +
                "}\n");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Only the height is read, to space the scan lines in output pixels.
        setFloatVec2(resolutionLocation, new float[]{width, height});
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
