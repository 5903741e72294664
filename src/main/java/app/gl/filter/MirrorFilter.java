/*
 * Pass-through vertex shader paired with a fragment shader that mirrors the image about both
 * centre lines.
 */
package app.gl.filter;

import app.gpu.overlay.EffectFilter;

public class MirrorFilter extends EffectFilter {

    public MirrorFilter() {

        // step(p.x, 0.5) is 1 when p.x <= 0.5, which turns p.x into 1 - p.x, so x 0.2 samples 0.8
        // and the left half repeats the right half flipped; step(0.5, p.y) does the same for p.y
        // >= 0.5, so y 0.7 samples 0.3.
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",

                " precision highp float;\n"
                        + " varying vec2 textureCoordinate;\n"
                        + " uniform sampler2D inputImageTexture;     // 当前输入纹理\n"
                        + " uniform vec2 iResolution;\n"
                        + " uniform float iTime;\n \n"
                        + " void main() {\n"
                        + "     \n"
                        + "     vec2 p = textureCoordinate;\n"
                        + "     \n"
                        + "     p.x += step(p.x, 0.5) * (0.5-p.x) * 2.0;\n"
                        + "     p.y += step(0.5, p.y) * (0.5-p.y) * 2.0;\n"
                        + "     \n"
                        + "     gl_FragColor = texture2D(inputImageTexture, p);\n"
                        + " }"
        );
    }
}
