/*
 * Zooms the input about its center by a scale that pulses over time. On every tick of at least
 * 0.028 s, a scale between 1.0 and 1.5 is derived from the phase and uploaded, and the phase then
 * steps by 0.1 within [-1, 1]. The shader divides coordinates centered on 0.5 by that scale.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class ZoomPulseFilter extends EffectFilter {
    /**
     * Defaults to 0, so the first upload is the peak scale 1.5 rather than the rest value.
     */
    public float pulsePhase;
    public int scaleLocation;
    public long lastTime;

    public ZoomPulseFilter() {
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
                " void main() {\n" +
                "     vec2 uv = textureCoordinate.xy;\n" +
                "     // 将纹理坐标中心转成(0.0, 0.0)再做缩放\n" +
                "     vec2 center = vec2(0.5, 0.5);\n" +
                "     uv -= center;\n" +
                "     uv = uv / scale;\n" +
                "     uv += center;\n" +
                "     \n" +
                "     gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                " }");
    }

    @Override
    public void updateTime(long timeMil) {
        time = timeMil;
        float dt = TimeUtils.toSeconds(timeMil) - TimeUtils.toSeconds(lastTime);
        // Also fires when time runs backwards, so an earlier timestamp restarts the timing instead
        // of stalling updates.
        if(dt >= 0.028 || dt < 0) {
            // Wraps before computing, so the phase used stays in [-1, 1], where the cosine is
            // non-negative.
            if (pulsePhase > 1) {
                pulsePhase = -1;
            }
            // Phase 0 gives 1.5 and phase ±1 gives 1.0. In the shader, scale 1.5 maps uv 0 to 0.5
            // − 0.5/1.5 ≈ 0.167, which is a zoom-in.
            float scale = (float) (Math.pow(Math.cos(pulsePhase * Math.PI / 2), 3.5) * 0.5 + 1.0);
            pulsePhase += 0.1;
            setFloat(scaleLocation, scale);
            lastTime = timeMil;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES30.glGetUniformLocation(programId, "scale");
    }
}
