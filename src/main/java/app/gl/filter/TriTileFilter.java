package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Three areas: the picture three times, stacked, each showing the middle third of the height.
 */
public class TriTileFilter extends EffectFilter {

    public TriTileFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    uv.y = fract(uv.y * 3.0) / 3.0 + 1.0 / 3.0;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
