/*
 * fract(uv * 3) maps each third of the output back onto the full range 0..1. For example, uv 0.5
 * stays 0.5 in the centre tile, and uv 0.4 becomes 0.2.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Nine areas: the whole picture in a 3 x 3 grid.
 */
public class TripleTileFilter extends EffectFilter {

    public TripleTileFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, fract(uv * 3.0));\n" +
                "}\n");
    }
}
