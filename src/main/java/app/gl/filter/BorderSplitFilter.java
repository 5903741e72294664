package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Split with borders: three columns each show the middle third of the picture, separated by black
 * borders 1% of the width.
 */
public class BorderSplitFilter extends EffectFilter {

    public BorderSplitFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float col = fract(uv.x * 3.0);\n" +
                "    vec2 p = vec2(col / 3.0 + 1.0 / 3.0, uv.y);\n" +
                "    float border = step(0.015, col) * step(col, 0.985);\n" +
                "    vec4 c = texture2D(inputImageTexture, p);\n" +
                "    gl_FragColor = vec4(c.rgb * border, c.a);\n" +
                "}\n");
    }
}
