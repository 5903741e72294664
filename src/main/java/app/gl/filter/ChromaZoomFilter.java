/*
 * Pulses a slight zoom on the input and splits its red and green channels while it grows. On each
 * timed tick the phase advances and a scale between 1 and 1.15 is derived from it and uploaded.
 * The shader zooms by that scale and offsets the red and green samples in proportion to scale − 1.
 * Between pulses the scale rests at 1, which leaves the image unchanged.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class ChromaZoomFilter extends EffectFilter {
    /**
     * Starts at -1, where the cosine term is 0, so the first uploaded scale is 1.
     */
    public float pulsePhase = -1;
    public int scaleLocation;
    /**
     * Timestamp of the last step, used to measure the 0.028 s tick.
     */
    public long lastTime = 0;

    public ChromaZoomFilter() {
        // The shader divides coordinates by scale and adds (scale − 1)/2. At scale 1.15, tc 0 maps
        // to 0.075 and tc 1 to about 0.945, which is a zoom-in. Green comes from a sample shifted
        // by +0.04·(scale − 1) and red from one shifted by −0.04·(scale − 1), about 0.006 each at
        // the peak.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", " precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float scale;\n" +
                " void main()\n" +
                "{\n" +
                "    \n" +
                "    vec2 newTextureCoordinate = vec2((scale - 1.0) *0.5 + textureCoordinate.x / scale ,(scale - 1.0) *0.5 + textureCoordinate.y /scale);\n" +
                "    \n" +
                "    vec4 textureColor = texture2D(inputImageTexture, newTextureCoordinate);\n" +
                "    \n" +
                "    vec4 shiftColor1 = texture2D(inputImageTexture, newTextureCoordinate+vec2(0.04 * (scale - 1.0), 0.04 *(scale - 1.0)));\n" +
                "    \n" +
                "    vec4 shiftColor2 = texture2D(inputImageTexture, newTextureCoordinate+vec2(-0.04 * (scale - 1.0), - 0.04 *(scale - 1.0)));\n" +
                "    \n" +
                "    vec3 blendFirstColor = vec3(textureColor.r , shiftColor1.g, textureColor.b);\n" +
                "    \n" +
                "    vec3 blend3DColor = vec3(shiftColor2.r, blendFirstColor.g, blendFirstColor.b);\n" +
                "    \n" +
                "    gl_FragColor = vec4(blend3DColor, textureColor.a);\n" +
                "    \n" +
                "}");
    }

    @Override
    public void updateTime(long timeMil) {
        time = timeMil;
        // Uses the phase from before this tick's step. Phase 0 gives cos(0)^1.5·0.15 + 1 = 1.15,
        // and phase ±1 gives 1.0.
        float scale = (float) (Math.pow(Math.cos(pulsePhase * Math.PI / 2), 1.5) * 0.15 + 1.0);
        float dt = TimeUtils.toSeconds(timeMil) - TimeUtils.toSeconds(lastTime);
        // Steps only when at least 0.028 s have passed since the last step, or when time runs
        // backwards. This ties pulse speed to the timestamps rather than to how often updateTime
        // is called.
        if(dt >= 0.028 || dt < 0) {
            pulsePhase += 0.2;
            // Past 1 the pulse is over, so the scale is held at 1 on each step until the phase
            // reaches 1.8. At that point it wraps to -1 and the next pulse begins.
            if (pulsePhase > 1) {
                if (pulsePhase >= 1.8) {
                    pulsePhase = -1;
                }
                scale = 1;
            }
            lastTime = timeMil;
            setFloat(scaleLocation, scale);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES30.glGetUniformLocation(programId, "scale");
    }
}
