/*
 * One filter class for many fragment shaders: it holds a flat set of float parameters, looks up a
 * uniform for each by a fixed name in onInit, and uploads them on every onBeforeDraw. A shader
 * uses whichever of these names it declares; the rest get location -1, whose uploads GL ignores.
 * Setters only store values, so a change takes effect on the next draw, while textureSize is sent
 * on size changes and iTime through updateTime.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.analytics2.TimeUtils;
import app.gpu.overlay.EffectFilter;

public class MultiEffectFilter extends EffectFilter {

    /**
     * Every parameter is a float, and any field that is never set is uploaded as Java's default 0.
     */
    public float texSizeNum;
    public float mosaicNum;

    /**
     * Vignette centre, RGB colour and start and end values, each sent as its own float uniform
     * named after the field.
     */
    public float vignetteCenterX;
    public float vignetteCenterY;
    public float vignetteColorR;
    public float vignetteColorG;
    public float vignetteColorB;
    public float vignetteStart;
    public float vignetteEnd;

    public float randomSizeValue;
    /**
     * noiseValue, like mosaicNum, intensity and the crop and multi-colour fields, has no setter
     * and is assigned through its public field.
     */
    public float noiseValue;
    public float countValue;
    public float sizeValue;
    public float gOffsetValue;
    /**
     * rOffset and bOffset are sent to uniforms named rOffsetValue and bOffsetValue, not to names
     * that match the fields.
     */
    public float rOffset;
    public float bOffset;

    public float distortion;
    public float iterations;
    public float strength;
    public float rSeparation;
    public float gSeparation;
    public float bSeparation;

    /**
     * Sent to colorRoffset, colorGoffset and colorBoffset, which use a lower-case o in the shader
     * names.
     */
    public float colorROffset;
    public float colorGOffset;
    public float colorBOffset;

    /**
     * timeInterval, duration and direction are plain values passed through to the shader; iTime,
     * uploaded separately in updateTime, is the only time value this class computes itself.
     */
    public float timeInterval;
    public float duration;
    public float direction;

    public float cropX;
    public float cropY;
    /**
     * isWhiteColor is a float like the rest, so the shader receives whatever number is stored, not
     * a boolean.
     */
    public float isWhiteColor;
    public float multiRColor;
    public float multiGColor;
    public float multiBColor;

    public float intensity;

    /**
     * Each location holds the result of glGetUniformLocation from onInit, or -1 when the current
     * shader lacks that name.
     */
    public int intensityLocation;
    public int iTimeLocation;
    public int texSizeNumLocation;
    public int mosaicNumLocation;

    public int vignetteCenterXLocation;
    public int vignetteCenterYLocation;
    public int vignetteColorRLocation;
    public int vignetteColorGLocation;
    public int vignetteColorBLocation;
    public int vignetteStartLocation;
    public int vignetteEndLocation;

    public int randomSizeValueLocation;
    public int noiseValueLocation;
    public int countValueLocation;
    public int sizeValueLocation;
    public int gOffsetValueLocation;
    public int rOffsetLocation;
    public int bOffsetLocation;

    public int distortionLocation;
    public int iterationsLocation;
    public int strengthLocation;
    public int rSeparationLocation;
    public int gSeparationLocation;
    public int bSeparationLocation;

    public int colorROffsetLocation;
    public int colorGOffsetLocation;
    public int colorBOffsetLocation;

    public int timeIntervalLocation;
    public int durationLocation;
    public int directionLocation;

    public int cropXLocation;
    public int cropYLocation;
    public int isWhiteColorLocation;
    public int multiRColorLocation;
    public int multiGColorLocation;
    public int multiBColorLocation;
    /**
     * Location of the vec2 textureSize, which is written only in onOutputSizeChanged.
     */
    public int textureSizeLocation;

    /**
     * The fragment shader is paired with a version-less vertex shader that uses attribute and
     * varying, so it has to be written in the same GLSL ES 1.00 style and read textureCoordinate.
     */
    public MultiEffectFilter(String fragmentShader) {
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
                fragmentShader
        );
    }

    @Override
    public void onBeforeDraw() {
        // All 35 values are pushed on every draw whether or not they changed; their order has no
        // effect, since each one goes to its own location.
        setFloat(intensityLocation, intensity);
        setFloat(texSizeNumLocation, texSizeNum);
        setFloat(mosaicNumLocation, mosaicNum);
        setFloat(vignetteCenterXLocation, vignetteCenterX);
        setFloat(vignetteCenterYLocation, vignetteCenterY);
        setFloat(vignetteColorRLocation, vignetteColorR);
        setFloat(vignetteColorGLocation, vignetteColorG);
        setFloat(vignetteColorBLocation, vignetteColorB);
        setFloat(vignetteStartLocation, vignetteStart);
        setFloat(vignetteEndLocation, vignetteEnd);
        setFloat(isWhiteColorLocation, isWhiteColor);
        setFloat(randomSizeValueLocation, randomSizeValue);
        setFloat(noiseValueLocation, noiseValue);
        setFloat(countValueLocation, countValue);
        setFloat(sizeValueLocation, sizeValue);
        setFloat(gOffsetValueLocation, gOffsetValue);
        setFloat(rOffsetLocation, rOffset);
        setFloat(bOffsetLocation, bOffset);
        setFloat(distortionLocation, distortion);
        setFloat(iterationsLocation, iterations);
        setFloat(strengthLocation, strength);
        setFloat(rSeparationLocation, rSeparation);
        setFloat(gSeparationLocation, gSeparation);
        setFloat(bSeparationLocation, bSeparation);
        setFloat(colorROffsetLocation, colorROffset);
        setFloat(colorGOffsetLocation, colorGOffset);
        setFloat(colorBOffsetLocation, colorBOffset);
        setFloat(timeIntervalLocation, timeInterval);
        setFloat(durationLocation, duration);
        setFloat(directionLocation, direction);
        setFloat(cropXLocation, cropX);
        setFloat(cropYLocation, cropY);
        setFloat(multiRColorLocation, multiRColor);
        setFloat(multiGColorLocation, multiGColor);
        setFloat(multiBColorLocation, multiBColor);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Sent as width and height floats, for example {1080, 1920}, only when the size changes.
        setFloatVec2(textureSizeLocation, new float[]{width, height});
    }


    /**
     * Setters like this one only store the value; onBeforeDraw uploads it on the next draw.
     */
    public void setVignetteColorB(float vignetteColorB) {
        this.vignetteColorB = vignetteColorB;
    }

    public void setColorBOffset(float colorBOffset) {
        this.colorBOffset = colorBOffset;
    }

    public void setVignetteColorG(float vignetteColorG) {
        this.vignetteColorG = vignetteColorG;
    }

    public void setColorGOffset(float colorGOffset) {
        this.colorGOffset = colorGOffset;
    }

    public void setVignetteColorR(float vignetteColorR) {
        this.vignetteColorR = vignetteColorR;
    }

    public void setColorROffset(float colorROffset) {
        this.colorROffset = colorROffset;
    }

    public void setCountValue(float countValue) {
        this.countValue = countValue;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistortion(float distortion) {
        this.distortion = distortion;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setIsWhiteColor(float isWhiteColor) {
        this.isWhiteColor = isWhiteColor;
    }

    public void setIterations(float iterations) {
        this.iterations = iterations;
    }

    public void setRandomSizeValue(float randomSizeValue) {
        this.randomSizeValue = randomSizeValue;
    }

    public void setSizeValue(float sizeValue) {
        this.sizeValue = sizeValue;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setTexSizeNum(float texSizeNum) {
        this.texSizeNum = texSizeNum;
    }

    public void setTimeInterval(float timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setVignetteCenterX(float vignetteCenterX) {
        this.vignetteCenterX = vignetteCenterX;
    }

    public void setVignetteCenterY(float vignetteCenterY) {
        this.vignetteCenterY = vignetteCenterY;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setBOffset(float bOffset) {
        this.bOffset = bOffset;
    }

    public void setBSeparation(float bSeparation) {
        this.bSeparation = bSeparation;
    }

    public void setGOffsetValue(float gOffsetValue) {
        this.gOffsetValue = gOffsetValue;
    }

    public void setGSeparation(float gSeparation) {
        this.gSeparation = gSeparation;
    }

    public void setROffset(float rOffset) {
        this.rOffset = rOffset;
    }

    public void setRSeparation(float rSeparation) {
        this.rSeparation = rSeparation;
    }

    @Override
    public void updateTime(long tUs) {
        // This override does not call super.updateTime or store the time; it only uploads iTime as
        // the absolute seconds since startTime, so t 3.5 with startTime 1.0 gives 2.5.
        float t = TimeUtils.toSeconds(tUs);

        setFloat(iTimeLocation, Math.abs(t - startTime));
    }

    @Override
    public void onInit() {
        // super.onInit runs first, since every lookup below reads programId after it.
        super.onInit();
        //iResolution
        GLES30.glGetUniformLocation(programId, "iResolution");
        texSizeNumLocation = GLES30.glGetUniformLocation(programId, "texSizeNum");
        mosaicNumLocation = GLES30.glGetUniformLocation(programId, "mosaicNum");
        cropXLocation = GLES30.glGetUniformLocation(programId, "cropX");
        cropYLocation = GLES30.glGetUniformLocation(programId, "cropY");
        multiRColorLocation = GLES30.glGetUniformLocation(programId, "multiRColor");
        multiGColorLocation = GLES30.glGetUniformLocation(programId, "multiGColor");
        multiBColorLocation = GLES30.glGetUniformLocation(programId, "multiBColor");

        // These lookup strings are the contract with the shader: a name that differs in either
        // place leaves that uniform at its initial value of 0.
        colorBOffsetLocation = GLES30.glGetUniformLocation(programId, "colorBoffset");
        colorROffsetLocation = GLES30.glGetUniformLocation(programId, "colorRoffset");
        colorGOffsetLocation = GLES30.glGetUniformLocation(programId, "colorGoffset");
        durationLocation = GLES30.glGetUniformLocation(programId, "duration");
        directionLocation = GLES30.glGetUniformLocation(programId, "direction");
        timeIntervalLocation = GLES30.glGetUniformLocation(programId, "timeInterval");
        iTimeLocation = GLES30.glGetUniformLocation(programId, "iTime");

        textureSizeLocation = GLES30.glGetUniformLocation(programId, "textureSize");
        intensityLocation = GLES30.glGetUniformLocation(programId, "intensity");
        vignetteCenterXLocation = GLES30.glGetUniformLocation(programId, "vignetteCenterX");
        vignetteCenterYLocation = GLES30.glGetUniformLocation(programId, "vignetteCenterY");
        vignetteColorRLocation = GLES30.glGetUniformLocation(programId, "vignetteColorR");
        vignetteColorGLocation = GLES30.glGetUniformLocation(programId, "vignetteColorG");
        vignetteColorBLocation = GLES30.glGetUniformLocation(programId, "vignetteColorB");
        vignetteStartLocation = GLES30.glGetUniformLocation(programId, "vignetteStart");
        vignetteEndLocation = GLES30.glGetUniformLocation(programId, "vignetteEnd");
        isWhiteColorLocation = GLES30.glGetUniformLocation(programId, "isWhiteColor");
        randomSizeValueLocation = GLES30.glGetUniformLocation(programId, "randomSizeValue");
        noiseValueLocation = GLES30.glGetUniformLocation(programId, "noiseValue");
        countValueLocation = GLES30.glGetUniformLocation(programId, "countValue");
        sizeValueLocation = GLES30.glGetUniformLocation(programId, "sizeValue");
        gOffsetValueLocation = GLES30.glGetUniformLocation(programId, "gOffsetValue");
        rOffsetLocation = GLES30.glGetUniformLocation(programId, "rOffsetValue");
        bOffsetLocation = GLES30.glGetUniformLocation(programId, "bOffsetValue");
        distortionLocation = GLES30.glGetUniformLocation(programId, "distortion");
        iterationsLocation = GLES30.glGetUniformLocation(programId, "iterations");
        strengthLocation = GLES30.glGetUniformLocation(programId, "strength");
        rSeparationLocation = GLES30.glGetUniformLocation(programId, "rSeparation");
        gSeparationLocation = GLES30.glGetUniformLocation(programId, "gSeparation");
        bSeparationLocation = GLES30.glGetUniformLocation(programId, "bSeparation");
    }

}
