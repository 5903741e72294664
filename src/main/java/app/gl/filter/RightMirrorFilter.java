/*
 * The shader folds any x below 0.5 onto 1 - x, so x = 0.3 samples 0.7. The left half becomes a
 * mirror of the right around the centre line.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Mirrors the right half onto the left half.
 */
public class RightMirrorFilter extends EffectFilter {

    public RightMirrorFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (uv.x < 0.5) uv.x = 1.0 - uv.x;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
