package app.gl.filter;

import android.graphics.PointF;
import android.opengl.GLES30;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.gpu.overlay.EffectFilter;

/**
 * Renders the frame StarParticleFilter samples its stars from: a pixel is lit (red 1) where the
 * 3x3-smoothed luminance is above threshold, else black. The read-back buffers and point maps are
 * filled by StarParticleFilter.
 */
public class PointSamplerFilter extends EffectFilter {

    public interface OnPointsListener {
        void onPoints(float[] vertices, int count, long timestamp);
    }

    public OnPointsListener listener;
    public byte[] pixels;
    public java.nio.ByteBuffer pixelBuffer;
    public int bufferSize;
    public int frameWidth, frameHeight;
    public final Map<String, PointF> points = new HashMap<>();
    public final Map<String, Float> pointSizes = new HashMap<>();
    /** Format of the grid key of a point; null uses one decimal per axis. */
    public String keyFormat;
    public final Random random = new Random();
    public float sizeScale = 1.0f;
    /** Luminance (0..1) a pixel must exceed to be lit. */
    public float threshold = 0.9f;
    public int thresholdLocation;
    public int texelLocation;

    public PointSamplerFilter() {
        super(NO_FILTER_VERTEX_SHADER,
                "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float threshold;\n" +
                "uniform vec2 texel;\n" +
                "void main() {\n" +
                "    float sum = 0.0;\n" +
                "    for (int i = -1; i <= 1; i++) {\n" +
                "        for (int j = -1; j <= 1; j++) {\n" +
                "            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texel).rgb;\n" +
                "            sum += dot(c, vec3(0.299, 0.587, 0.114));\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = vec4(step(threshold, sum / 9.0), 0.0, 0.0, 1.0);\n" +
                "}");
    }

    public void setThreshold(float value) {
        threshold = value;
        if (initialized) setFloat(thresholdLocation, value);
    }

    @Override
    public void onInit() {
        super.onInit();
        thresholdLocation = GLES30.glGetUniformLocation(programId, "threshold");
        texelLocation = GLES30.glGetUniformLocation(programId, "texel");
        setFloat(thresholdLocation, threshold);
    }

    /** Also sizes the read-back: the buffers are reallocated for the new size. */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        frameWidth = width;
        frameHeight = height;
        bufferSize = width * height * 4;
        pixels = null;
        pixelBuffer = null;
        setFloatVec2(texelLocation, new float[]{1f / width, 1f / height});
    }
}
