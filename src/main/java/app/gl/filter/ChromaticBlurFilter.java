/*
 * Applies an animated chromatic blur. The fragment shader shifts the red sample right and the blue
 * sample left by an amount that grows with distance from the image centre and pulses with a phase,
 * then darkens the edges as a vignette. updateTime steps the phase and sends it to the scale
 * uniform, whose location onInit looks up.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class ChromaticBlurFilter extends EffectFilter {

    /**
     * Grows by 0.04 per step without limit; the shader reads it through sin(phase*6) and
     * sin(phase*16).
     */
    public float phase = 0;
    public int scaleLocation;

    public ChromaticBlurFilter() {
        // The blur peaks when both sines are 1: (1 * 1.5)^3 * 0.05 = 0.169, times d. At a corner
        // (d about 0.707), that gives a shift of about 0.12 in texture units, and 0 at the centre.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                " precision highp float;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform float scale;\n" +
                        " \n" +
                        " void main()\n" +
                        "{\n" +
                        "    // distance from center of image, used to adjust blur\n" +
                        "    vec2 uv = textureCoordinate.xy;\n" +
                        "    float d = length(uv - vec2(0.5,0.5));\n" +
                        "    \n" +
                        "    // blur amount\n" +
                        "    float blur = 0.0;\n" +
                        "    blur = (1.0 + sin(scale*6.0)) * 0.5;\n" +
                        "    blur *= 1.0 + sin(scale*16.0) * 0.5;\n" +
                        "    blur = pow(blur, 3.0);\n" +
                        "    blur *= 0.05;\n" +
                        "    // reduce blur towards center\n" +
                        "    blur *= d;\n" +
                        "    \n" +
                        "    // final color\n" +
                        "    vec3 col;\n" +
                        "    col.r = texture2D( inputImageTexture, vec2(uv.x+blur,uv.y) ).r;\n" +
                        "    col.g = texture2D( inputImageTexture, uv ).g;\n" +
                        "    col.b = texture2D( inputImageTexture, vec2(uv.x-blur,uv.y) ).b;\n" +
                        "    \n" +
                        "    // scanline\n" +
                        "//    float scanline = sin(uv.y*800.0)*0.04;\n" +
                        "//    col -= scanline;\n" +
                        "    \n" +
                        "    // vignette\n" +
                        "    col *= 1.0 - d * 0.5;\n" +
                        "    \n" +
                        "    gl_FragColor = vec4(col,1.0);\n" +
                        "}");
    }

    /**
     * Time of the last phase step; a starting value of 0 means the first step comes once time
     * reaches 0.028 s.
     */
    public long lastTime = 0;

    @Override
    public void updateTime(long time) {
        this.time = time;
        float value = TimeUtils.toSeconds(time) - TimeUtils.toSeconds(lastTime);
        // 每隔约 0.028 秒推进一次模糊相位
        if (value >= 0.028 || value < 0) {
            lastTime = time;
            phase += 0.04;
            setFloat(scaleLocation, phase);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit, once the program exists.
        scaleLocation = GLES30.glGetUniformLocation(programId, "scale");
    }
}
