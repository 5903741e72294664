/*
 * Shifts the input image sideways by a sweeping band and by a noise texture, then takes red, green
 * and blue from three samples 0.01 apart horizontally and lifts red and blue through a cosine
 * curve. onInit builds the program, uploads the noise bitmap and looks up the uniforms.
 * onOutputSizeChanged and updateTime feed iResolution and iTime, and onBeforeDraw binds the noise
 * texture to unit 3 before each draw.
 */
package app.gl.filter;

import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.pelvenia.color.paint.filto.ZApp;
import com.video.editor.filto.R;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

public class ChromaticJitterFilter extends EffectFilter {

    public int timeLoc;
    public int noiseTexLoc;
    public int resolutionLoc;
    /**
     * Created in onInit, so release and onBeforeDraw expect onInit to have run first.
     */
    public GlTexture noiseTexture;

    public ChromaticJitterFilter(){
        // In the fragment shader, rows with y at most 1 - fract(iTime*0.2) get uv.x lowered by
        // 0.015, a band that shrinks from the whole frame to nothing every 5 seconds. The noise
        // texture's blue channel then adds up to 0.01 more offset. COSINE maps 0 to 0 and 1 to
        // about 1.588, so bright red and blue are pushed past 1.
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
                " uniform sampler2D inputImageTexture;     // 当前输入纹理\n" +
                " uniform vec2 iResolution;\n" +
                " uniform float iTime;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " \n" +
                " float PI = 3.1415923693;\n" +
                " \n" +
                " float COSINE(float x) {\n" +
                "     return 1. - cos(.7 * PI * x);\n" +
                " }\n" +
                " \n" +
                " float SINE(float x) {\n" +
                "     return sin(.5 * PI * (x - .5)) + 1.;\n" +
                " }\n" +
                " \n" +
                " void main() {\n" +
                "     \n" +
                "     vec2 uv = textureCoordinate;\n" +
                "     uv.x -= (step(fract(iTime * .2), (1.0 - uv.y)) * .015);\n" +
                "     uv.x -= (texture2D(inputImageTexture2, uv).b * .01);\n" +
                "     \n" +
                "     vec4 colorR = texture2D(inputImageTexture, uv);\n" +
                "     vec4 colorG = texture2D(inputImageTexture, uv + vec2(0.01, 0.));\n" +
                "     vec4 colorB = texture2D(inputImageTexture, uv - vec2(0.01, 0.));\n" +
                "     colorR.r = COSINE(colorR.r);\n" +
                "//     colorG.g = COSINE(colorG.g);\n" +
                "     colorB.b = COSINE(colorB.b);\n" +
                "     vec4 col = vec4(colorR.r, colorG.g, colorB.b, 1.);\n" +
                "     \n" +
                "     gl_FragColor = col;\n" +
                " }");

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(resolutionLoc, new float[]{(float)width, (float)height});
    }
    @Override
    public void updateTime(long time) {
        this.time = time;
        float sec = TimeUtils.toSeconds(time);
        // iTime is elapsed seconds measured from startTime, and abs keeps it non-negative when
        // time is earlier than startTime.
        setFloat(timeLoc, Math.abs(sec - startTime));
    }
    @Override
    public void release() {
        releaseResources();
        noiseTexture.release();
    }

    @Override
    public void onBeforeDraw() {
        // The noise is rebound to unit 3 on every draw, and the sampler is pointed at that unit,
        // so inputImageTexture2 reads noise whatever unit 3 held before.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, noiseTexture.textureId);
        GLES30.glUniform1i(noiseTexLoc, 3);
    }

    @Override
    public void onInit() {
        // The lookups use programId, so they follow super.onInit. The upload needs a current GL
        // context.
        super.onInit();
        noiseTexture = new GlTexture(BitmapFactory.decodeResource(ZApp.instance.getResources(), R.drawable.noisy3));
        noiseTexture.init();
        timeLoc = GLES30.glGetUniformLocation(programId, "iTime");
        noiseTexLoc = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
        resolutionLoc = GLES30.glGetUniformLocation(programId, "iResolution");
    }
}
