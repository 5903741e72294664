package app.gl.filter;

import app.gpu.overlay.EffectFilter;

/**
 * Six areas: 2 columns x 3 rows of the picture; every second column and row is mirrored, so
 * the tiles meet edge to edge.
 */
public class MirrorTileFilter extends EffectFilter {

    public MirrorTileFilter() {
        super(EffectFilter.NO_FILTER_VERTEX_SHADER,
                " precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 grid = uv * vec2(2.0, 3.0);\n" +
                "    vec2 cell = floor(grid);\n" +
                "    vec2 p = fract(grid);\n" +
                "    if (mod(cell.x, 2.0) == 1.0) p.x = 1.0 - p.x;\n" +
                "    if (mod(cell.y, 2.0) == 1.0) p.y = 1.0 - p.y;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, p);\n" +
                "}\n");
    }
}
