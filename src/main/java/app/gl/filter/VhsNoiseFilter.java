/*
 * Produces a VHS-style look. The fragment shader wobbles and shifts rows sideways, splits colour
 * channels, adds rolling scanline brightness, white noise lines sampled from a noise texture, and
 * a vignette. onInit decodes the noise image, creates its texture and finds the uniform locations.
 * onOutputSizeChanged supplies the output size, updateTime supplies elapsed seconds, and
 * onBeforeDraw binds the noise texture to unit 3 before each draw. destroy releases both the
 * filter and the noise texture.
 */
package app.gl.filter;

import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.pelvenia.color.paint.filto.ZApp;
import com.video.editor.filto.R;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

public class VhsNoiseFilter extends EffectFilter {

    public int noiseLocation;
    public int secondLocation;
    public int textureSizeLocation;
    /**
     * Null until onInit, which creates and initializes it.
     */
    public GlTexture noiseTexture;

    /**
     * rand gives a pseudo-random value in [0, 1) for each (second, row). For the noise lines, ival
     * is a quarter of the height and on is 1 only when the remainder is ival. At height 1920 that
     * means ival 480, divisor 481, so about one row in 481 turns white. sample_noise wraps pixel
     * coordinates over 110x62, scrolls 100 px per second, and raises the result to the 7th power,
     * so only bright noise shows.
     */
    public VhsNoiseFilter() {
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
                        " uniform sampler2D inputImageTexture2;\n" +
                        " uniform vec2 textureSize;\n" +
                        " uniform float second;\n" +
                        " \n" +
                        " const float PI = 3.14159265;\n" +
                        " \n" +
                        " float rand(vec2 co) {\n" +
                        "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                        " }\n" +
                        " \n" +
                        " float sample_noise(vec2 fragCoord) {\n" +
                        "     vec2 uv = mod(fragCoord + vec2(0.0, 100. * second), vec2(110.0, 62.0));\n" +
                        "    float value = texture2D(inputImageTexture2, uv / textureSize.xy).r;\n" +
                        "    return pow(value, 7.); //  sharper ramp\n" +
                        "}\n" +
                        " \n" +
                        " \n" +
                        " void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    vec2 fragCoord = textureCoordinate * textureSize;\n" +
                        "    //  wobble\n" +
                        "    vec2 wobbl = vec2(0.003 * rand(vec2(second, fragCoord.y)), 0.);\n" +
                        "    \n" +
                        "    //  band distortion\n" +
                        "    float t_val = tan(0.25 * second + uv.y * PI * .67);\n" +
                        "    vec2 tan_off = vec2(wobbl.x * min(0., t_val), 0.);\n" +
                        "    \n" +
                        "    //  chromab\n" +
                        "    vec4 color1 = texture2D(inputImageTexture, uv + wobbl + tan_off);\n" +
                        "    vec4 color2 = texture2D(inputImageTexture, (uv + (wobbl * 1.5) + (tan_off * 1.3)) * 1.005);\n" +
                        "    //  combine + grade\n" +
                        "    vec4 color = vec4(color2.rg, pow(color1.b, .67), 1.);\n" +
                        "    color.rgb = mix(texture2D(inputImageTexture, uv + tan_off).rgb, color.rgb, 0.5);\n" +
                        "    \n" +
                        "    //  scanline sim\n" +
                        "    float s_val = ((sin(2. * PI * uv.y + second * 20.) + sin(2. * PI * uv.y)) / 2.)\n" +
                        "    * .015 * sin(second);\n" +
                        "    color += s_val;\n" +
                        "    \n" +
                        "    //  noise lines\n" +
                        "    float ival = textureSize.y / 4.;\n" +
                        "    float r = rand(vec2(second, fragCoord.y));\n" +
                        "    //  dirty hack to avoid conditional\n" +
                        "     int a = int(fragCoord.y + (second * r * 1000.));\n" +
                        "     int b = int(ival + 1.);\n" +
                        "     float a_b = float(a - (a / b) * b);\n" +
                        "    float on = floor(a_b / ival);\n" +
                        "    float wh = sample_noise(fragCoord) * on;\n" +
                        "    color = vec4(min(1., color.r + wh),\n" +
                        "                 min(1., color.g + wh),\n" +
                        "                 min(1., color.b + wh), 1.);\n" +
                        "    \n" +
                        "    float vig = 1. - sin(PI * uv.x) * sin(PI * uv.y);\n" +
                        "    \n" +
                        "    gl_FragColor = color - (vig * 0.15);\n" +
                        "}");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // textureSize turns texture coordinates into pixel coordinates and also divides the noise
        // lookup.
        setFloatVec2(textureSizeLocation, new float[]{width, height});
    }

    @Override
    public void updateTime(long time) {
        this.time = time;
        // second is the distance in seconds from startTime, never negative. It drives the wobble,
        // the scanline phase, the band tangent and the noise scroll.
        float seconds = TimeUtils.toSeconds(time);
        setFloat(secondLocation, Math.abs(seconds - startTime));
    }

    @Override
    public void onInit() {
        super.onInit();
        // The bitmap is decoded from the app's resources with default options and uploaded here.
        noiseTexture = new GlTexture(BitmapFactory.decodeResource(ZApp.instance.getResources(), R.drawable.noisy4));
        noiseTexture.init();
        noiseLocation = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
        secondLocation = GLES30.glGetUniformLocation(programId, "second");
        textureSizeLocation = GLES30.glGetUniformLocation(programId, "textureSize");
    }

    @Override
    public void destroy() {
        release();
        // Frees the noise texture as well as the filter's own resources.
        noiseTexture.release();
    }

    @Override
    public void onBeforeDraw() {
        // The noise texture goes on unit 3, and the sampler uniform is set to the same number, so
        // it stays separate from the input image's unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, noiseTexture.textureId);
        GLES30.glUniform1i(noiseLocation, 3);
    }
}
