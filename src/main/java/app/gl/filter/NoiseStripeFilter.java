/*
 * Renders a glitch look: the input is shown through shifted, tinted frames mixed with a
 * colour-split copy of itself and overlaid with animated static read from a noise texture. Every
 * random choice in the fragment shader is computed from iTime, which updateTime supplies. onInit
 * compiles the program, uploads the noise bitmap and looks up three uniforms. onOutputSizeChanged
 * supplies textureSize, and onBeforeDraw binds the noise texture to unit 3 before each draw.
 */
package app.gl.filter;

import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.pelvenia.color.paint.filto.ZApp;
import com.video.editor.filto.R;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

public class NoiseStripeFilter extends EffectFilter {

    /**
     * Noise image read as inputImageTexture2; it is created in onInit, so release and onBeforeDraw
     * expect onInit to have run.
     */
    public GlTexture noiseTexture;
    public int noiseTexLoc;
    /**
     * Location of textureSize, which receives the output width and height in pixels.
     */
    public int textureSizeLoc;
    /**
     * The shader's log(mod(iTime, k)) tests repeat every k seconds. Within a period, fract(log t)
     * < 0.1 holds for t in [e^n, e^(n+0.1)), so the bursts grow longer as the period runs. For the
     * 20 second up-shift these are about [1, 1.105), [2.72, 3.0) and [7.39, 8.17).
     */
    public int timeLoc;
    /**
     * In the shader, rand is a sine hash in [0,1). noisyCol snaps uv to a 400 by 400 grid,
     * rehashes each cell with floor(iTime/0.01) so the static changes every hundredth of a second,
     * and reads the noise texture at the hashed point. main moves the sample point up 0.2 when the
     * mod 20 test is below 0.1, and right 0.1 when the mod 14 test is below 0.5. When the mod 17
     * test is below 0.7, the loop adds 160 samples of the same point and divides by 160, which
     * leaves one sample with red and blue multiplied by 1.8.
     */
    public NoiseStripeFilter() {
        // prob is mod(rand, 0.1) - 0.2, so it lies in [-0.2, -0.1); at -0.15 the stripe frame gets
        // weight 0.35 and the second image 0.65. The second image takes red from 0.01 left of MT
        // and green and blue from 0.01 right, and turns grey when the mod 23.3 test is below 0.1.
        // Rows with MT.y below 0.01 drop that mix and show the plain sample. Static from noisyCol
        // is blended last with weight 0.4 + prob, which is 0.25 when prob is -0.15.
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
                "precision highp float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform vec2 textureSize;\n" +
                " uniform float iTime;\n" +
                " \n" +
                " \n" +
                " float rand(vec2 co){\n" +
                "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                " }\n" +
                "\n" +
                " vec4 noisyCol(vec2 uv)\n" +
                " {\n" +
                "     vec2 kkk;\n" +
                "     float m = 400.0;\n" +
                "     float n = 400.0;\n" +
                "     //if(mod(rand(vec2(uv.x, uv.y)), 5.0) < 0.1)\n" +
                "    // {\n" +
                "     kkk.x = floor(uv.x * m) / m;\n" +
                "     kkk.y = floor(uv.y * n) / n;\n" +
                "     vec2 ran;\n" +
                "     ran.x = rand(vec2(floor(iTime / 0.01) * kkk.x, kkk.y));\n" +
                "     ran.y = rand(vec2(floor(iTime / 0.01) * kkk.y, kkk.x));\n" +
                "     ran.x = kkk.x;\n" +
                "     ran.x = rand(vec2(floor(iTime / 0.01) * ran.x, ran.y));\n" +
                "     ran.y = rand(vec2(floor(iTime / 0.01) * ran.y, ran.x));\n" +
                "     vec4 exit1 = texture2D(inputImageTexture2, ran);\n" +
                "     return texture2D(inputImageTexture2, ran);\n" +
                " }\n" +
                " \n" +
                " vec4 textureCol(vec2 uv)\n" +
                " {\n" +
                "     float amount_of_pixels =3.0; //Set This to the Blur in the image\n" +
                "     float s1 = textureSize.x;\n" +
                "     float s2 = textureSize.y;\n" +
                "     float m = s1/amount_of_pixels;\n" +
                "     \n" +
                "     float n = m*s2/s1;\n" +
                "   \n" +
                "     vec2 xy;\n" +
                "     xy.x = floor(m * uv.x) / m;\n" +
                "     xy.y = floor(n * uv.y) / n;\n" +
                "  \n" +
                "   \n" +
                "    vec4 average;\n" +
                "     average = texture2D(inputImageTexture, uv);\n" +
                "    return average;\n" +
                " }\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     float Red_Extension = 1.8; //How Much Red Tint is applied to the frame\n" +
                "     float Green_Extension = 1.0; //How much Green Tint is applied to the frame\n" +
                "     float Blue_Extension = 1.8; //How much Blue tint is applied to the frame\n" +
                "     float MaxProbability = 0.1; //Max Probability that the stripes are more visible than the image\n" +
                "     float ProbabilityDeviation = 0.2; //Deviation of that probability\n" +
                "     float PercentageOfWickedFrames = 0.7; //Percentage of Frames with stripes on them\n" +
                "     float BarsAboveScreen = 17.0; //Amount of stripes above the screen\n" +
                "     float BarsBelowScreen = 5.0; //Amount of stripes below the screen\n" +
                "     float BarsToTheRight = 1.234; //Amount of stripes to the right of the screen\n" +
                "     \n" +
                "     float ProBarsRight = 0.05; float PBRAdd = 5.0; //Probability that more stripes are added to the right of the screen. How many.\n" +
                "     float ProBarsAbove = 0.0; float PBAAdd = 3.0; // \"\" \"\" Above the screen \"\" \"\"\n" +
                "     float ProBarsBelow = 0.0; float PBBAdd = 1.0; // \"\" \"\" Below the screen \"\" \"\"\n" +
                "    \n" +
                "     float ScreenUp = 0.1; float HUP = 0.2; //Probability to glitch the screen up. By how much\n" +
                "     float ScreenRight = 0.5; float HRIGHT = 0.1; //Probabiliy to glitch the screen to the right. By How much.\n" +
                "     \n" +
                "     float BWPROB = 0.1; //Probability that a frame is BlackAndWhite\n" +
                "     float Whiteness = 1.0; //How much Whiteness is applied to the Black and White Frame. 0 is Black. 1 leaves the image still\n" +
                "     \n" +
                "     float static_percentage = 0.4; //Amount of static present.\n" +
                "     \n" +
                "     float Multiplier = 1.0; //How much the colours are multiplied for in the end result.\n" +
                "     //Configuration\n" +
                "     \n" +
                "     float thinLine = 0.01; //Size of Thin line of non covered by layers at the bottom\n" +
                "     \n" +
                "     float D3D = 0.01;\n" +
                "     float AmountOf3D = 1.0;\n" +
                "     //////////////////// Create N Vertical Lines\n" +
                "    \n" +
                "     \n" +
                "     //RandomCalls\n" +
                "     \n" +
                "     vec2 MT = textureCoordinate;\n" +
                "     \n" +
                "     if(mod(rand(vec2(iTime, 2)),1.0) < ProBarsRight)\n" +
                "     {\n" +
                "         BarsToTheRight += PBRAdd;\n" +
                "     }\n" +
                "     if(mod(rand(vec2(iTime, 3)),1.0) < ProBarsAbove)\n" +
                "     {\n" +
                "         BarsAboveScreen += PBAAdd;\n" +
                "     }\n" +
                "     if(mod(rand(vec2(iTime, 4)),1.0) < ProBarsBelow)\n" +
                "     {\n" +
                "         BarsBelowScreen += PBBAdd;\n" +
                "     }\n" +
                "     if(mod(log(mod(iTime, 20.0)),1.0) < ScreenUp)\n" +
                "     {\n" +
                "         MT.y += HUP;\n" +
                "     }\n" +
                "     if(mod(log(mod(iTime, 14.0)),1.0) < ScreenRight)\n" +
                "     {\n" +
                "         MT.x += HRIGHT;\n" +
                "     }\n" +
                "     \n" +
                "     \n" +
                "     float m = BarsToTheRight;\n" +
                "     float n = BarsAboveScreen;\n" +
                "     if(textureCoordinate.y < 0.5)\n" +
                "         n = BarsBelowScreen;\n" +
                "     vec2 kkk;\n" +
                "     kkk.x = floor(MT.x * m) / m;\n" +
                "     kkk.y = floor(MT.y * n) / n;\n" +
                "     \n" +
                "     \n" +
                "     /////////// In Each Vertical line, average the color and create a line that will cover the screen\n" +
                "    \n" +
                "    vec4 fragColor = vec4(1.0);\n" +
                "     vec4 average = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "     if(mod(log(mod(iTime, 17.0)),1.0) < PercentageOfWickedFrames)\n" +
                "     {\n" +
                "         for(int i = 0; i < 20;i += 2)\n" +
                "         {\n" +
                "             for(int j = 0; j < 128; j += 8)\n" +
                "                 {\n" +
                "                     average += textureCol(MT);\n" +
                "                 }\n" +
                "         }\n" +
                "     \n" +
                "         average = average / (10.0 * 16.0);\n" +
                "         average.x = average.x * Red_Extension;\n" +
                "         average.y = average.y * Green_Extension;\n" +
                "         average.z = average.z * Blue_Extension;\n" +
                "     \n" +
                "                                  \n" +
                "         fragColor = average;\n" +
                "     }\n" +
                "     else\n" +
                "     {\n" +
                "         fragColor = textureCol(MT);\n" +
                "         //fragColor = texture(iChannel1, MT); //add this to mix some frames from other video\n" +
                "         //You will need to set iChannel1 in Image to the image you want some small frames of\n" +
                "         //And set iChannel1 in BufC to the Main Resource\n" +
                "     }\n" +
                "    \n" +
                "     \n" +
                "     \n" +
                "     float prob = mod(rand(vec2(iTime, iTime)), MaxProbability) - ProbabilityDeviation;\n" +
                "     vec4 OriginalVideo = textureCol(textureCoordinate);\n" +
                "     vec4 IM1 = textureCol(vec2(MT.x + D3D, MT.y));\n" +
                "     vec4 IM2 = textureCol(vec2(MT.x - D3D, MT.y));\n" +
                "     IM1.x = 1.0;\n" +
                "     IM2.yz = vec2(1.0);\n" +
                "     OriginalVideo = OriginalVideo*(1.0 - AmountOf3D) + AmountOf3D*vec4(IM1.xyz * IM2.xyz, 1.0);\n" +
                "\n" +
                "     if(mod(log(mod(iTime, 23.3)),1.0) < BWPROB)\n" +
                "     {\n" +
                "         float Avg = Whiteness * (OriginalVideo.x + OriginalVideo.y + OriginalVideo.z)/3.0;\n" +
                "         OriginalVideo.xyz = vec3(Avg, Avg, Avg);\n" +
                "     }\n" +
                "\n" +
                "     fragColor = fragColor*(0.5 + prob) + (0.5 - prob)*OriginalVideo; //mix both screens with a certain randomness\n" +
                "\n" +
                "     if(MT.y < thinLine) //leave thin line underneath\n" +
                "         fragColor = textureCol(MT);\n" +
                "     fragColor = fragColor*(1.0 - static_percentage - prob) + (static_percentage + prob)*noisyCol( MT);\n" +
                "     fragColor = fragColor * Multiplier;\n" +
                "    gl_FragColor = fragColor;\n" +
                " }");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(textureSizeLoc, new float[]{(float)width, (float)height});
    }
    @Override
    public void updateTime(long time) {
        this.time = time;
        float sec = TimeUtils.toSeconds(time);
        // iTime gets the full time in seconds with no start offset, so the 14, 17, 20 and 23.3
        // second cycles in the shader count from time zero.
        setFloat(timeLoc, Math.abs(sec - 0.0f));
    }
    @Override
    public void release() {
        releaseResources();
        noiseTexture.release();
    }

    @Override
    public void onBeforeDraw() {
        // Rebinding on every draw, with the sampler set to unit 3, keeps inputImageTexture2 on the
        // noise texture whatever unit 3 held before.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, noiseTexture.textureId);
        GLES30.glUniform1i(noiseTexLoc, 3);
    }

    @Override
    public void onInit() {
        // The uniform lookups read programId, so they come after super.onInit. The upload needs a
        // current GL context.
        super.onInit();
        // Decoding reads through ZApp.instance's resources, so that instance must exist before
        // onInit runs.
        noiseTexture = new GlTexture(BitmapFactory.decodeResource(ZApp.instance.getResources(), R.drawable.noisy3));
        noiseTexture.init();
        noiseTexLoc = GLES30.glGetUniformLocation(programId, "inputImageTexture2");
        textureSizeLoc = GLES30.glGetUniformLocation(programId, "textureSize");
        timeLoc = GLES30.glGetUniformLocation(programId, "iTime");
    }
}
