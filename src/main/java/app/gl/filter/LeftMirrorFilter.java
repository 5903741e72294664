/*
 * The shader samples x in 0..0.5 directly and folds any x above 0.5 back to 1 - x. So x = 0.8
 * reads from 0.2, and the right half becomes a mirror of the left around the centre line.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Mirrors the left half onto the right half.
 */
public class LeftMirrorFilter extends EffectFilter {

    public LeftMirrorFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (uv.x > 0.5) uv.x = 1.0 - uv.x;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
