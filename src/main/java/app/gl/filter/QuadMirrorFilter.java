/*
 * Builds a four-way mirrored image and blends it toward the brightest mirror. Each fragment takes
 * the input, its horizontal flip, its vertical flip or both flips, depending on its quadrant. It
 * then mixes that sample toward the per-channel maximum of all four samples, so bright features
 * from every mirror show through. Alpha is forced to 1.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

public class QuadMirrorFilter extends EffectFilter {
    public QuadMirrorFilter() {
        // The quadrant where uv.x and uv.y are both at least 0.5 keeps the original, and the other
        // quadrants use the flip that mirrors it there. mix weights each channel by the mean of
        // the two values: with color.r 0.2 and max 0.8 the weight is 0.5, which gives 0.5.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;     // 当前输入纹理\n" +
                " \n" +
                " void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c[4];\n" +
                "    c[0] = texture2D(inputImageTexture, uv);\n" +
                "    c[1] = texture2D(inputImageTexture, vec2(1.0-uv.x, uv.y));\n" +
                "    c[2] = texture2D(inputImageTexture, vec2(uv.x, 1.0-uv.y));\n" +
                "    c[3] = texture2D(inputImageTexture, vec2(1.0-uv.x, 1.0-uv.y));\n" +
                "    \n" +
                "    vec4 color = (uv.y >= 0.5 && uv.x >= 0.5) ? c[0] :\n" +
                "    (uv.y >= 0.5 && uv.x < 0.5) ? c[1] :\n" +
                "    (uv.y < 0.5 && uv.x >= 0.5) ? c[2] : c[3];\n" +
                "    \n" +
                "    vec4 d = max(c[0], c[1]);\n" +
                "    d = max(d, c[2]);\n" +
                "    d = max(d, c[3]);\n" +
                "    \n" +
                "    \n" +
                "    vec3 s = mix(color.rgb, d.rgb, (color.rgb + d.rgb) * 0.5);\n" +
                "    gl_FragColor = vec4(s.rgb, 1.0);\n" +
                "}");
    }
}
