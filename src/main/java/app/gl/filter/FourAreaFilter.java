/*
 * A stateless tiling effect with no uniforms of its own.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Four areas: the whole picture in a 2 x 2 grid.
 */
public class FourAreaFilter extends EffectFilter {

    public FourAreaFilter() {
        // Coordinates double and wrap: uv (0.7, 0.3) reads (0.4, 0.6), so each quadrant holds the
        // whole frame at half scale.
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, fract(uv * 2.0));\n" +
                "}\n");
    }
}
