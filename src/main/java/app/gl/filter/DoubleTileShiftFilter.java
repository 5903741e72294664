package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Two areas: the picture twice, stacked, each showing the middle half of the height.
 */
public class DoubleTileShiftFilter extends EffectFilter {

    public DoubleTileShiftFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    uv.y = fract(uv.y * 2.0) * 0.5 + 0.25;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
