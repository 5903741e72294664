/*
 * Any texture y above 0.5 folds to 1 - y, so y = 0.9 samples 0.1. The half with y below 0.5 is
 * shown as it is and also mirrored into the other half.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Mirrors the top half (texture y below 0.5) onto the bottom half.
 */
public class TopMirrorFilter extends EffectFilter {

    public TopMirrorFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (uv.y > 0.5) uv.y = 1.0 - uv.y;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
