package app.gl.filter;

import android.graphics.Color;

import com.pelvenia.color.paint.filto.bean.VOStarConfig;

import java.util.HashMap;
import java.util.Map;

import app.gpu.overlay.EffectFilter;

/**
 * The "shining" effect of a template: StarParticleFilter set up from a VOStarConfig (shape and
 * colour images, star colour, width, rotation, threshold and sample size).
 */
public class StarConfigFilter extends StarParticleFilter {
    public static final int PARAM_ROTATION = 0;
    public static final int PARAM_BLUR = 1;
    public static final int PARAM_THRESHOLD = 2;
    public static final int PARAM_STAR_WIDTH = 3;

    /** The filter each adjustable setting (PARAM_*) acts on. */
    public final Map<Integer, EffectFilter> paramMap = new HashMap<>();

    public StarConfigFilter(VOStarConfig config) {
        super();
        maskImagePath = config.getShapeImg();
        secondImagePath = config.getColorImg();
        starWidth = config.getStarWidth();
        rotationAngle = config.getRotationDeg();
        rotating = config.getAutoRotation();
        rotationSpeed = config.getRotationSpeed();
        randomColors = config.getRandomColorEnabled();
        textureColorEnabled = config.getUseTextureColor();
        width = config.getProcessSizeWidth();
        height = config.getProcessSizeHeight();
        String color = config.getStarColor();
        if (color != null && !color.isEmpty()) {
            int c = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            starColor = new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f};
        }
        // The config gives the threshold in percent.
        if (config.getThreshold() > 0) {
            particleSystem.threshold = config.getThreshold() > 1 ? config.getThreshold() / 100f : config.getThreshold();
        }
        paramMap.put(PARAM_ROTATION, this);
        paramMap.put(PARAM_BLUR, particleSystem);
        paramMap.put(PARAM_THRESHOLD, particleSystem);
        paramMap.put(PARAM_STAR_WIDTH, this);
    }
}
