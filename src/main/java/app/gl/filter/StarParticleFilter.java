/*
 * Turns lit pixels of the input into rotating star sprites. onDraw lets the embedded
 * PointSamplerFilter render the frame, then reads its framebuffer back. It keeps one point per
 * coarse grid cell wherever the red byte is nonzero, gives each point a random size, and passes
 * the x, y, size triples to a listener. That listener builds per-point colors and calls
 * renderStars, which draws the points additively into this filter's framebuffer, shaped by the
 * mask texture and colored by the second texture. onInit must run before onInitialized, and both
 * image paths must be set before onInitialized loads them.
 */
package app.gl.filter;

import android.graphics.PointF;
import android.opengl.GLES30;

import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;
import java.util.Random;

public class StarParticleFilter extends EffectFilter {
    /**
     * Selects the tint source: the input pixel under each star, or starColor. It is read only in
     * onInitialized.
     */
    public boolean textureColorEnabled = true;
    /**
     * Renders the frame that onDraw reads back. Its pixels, points and pointSizes containers are
     * reused from frame to frame.
     */
    public final PointSamplerFilter particleSystem;
    /**
     * Optional preset size for the long side of the output. When both are zero,
     * onOutputSizeChanged uses a 640-pixel long side instead.
     */
    public int width, height;

    public int starColorLocation, textureLocation, texture2Location, shapeParamLocation;
    public final Random random = new Random();
    public int colorLocation;
    public int starBufferSizeLocation;
    public int starWidthLocation = -1;
    public int starRotationLocation;
    public int useTextureColorLocation;

    public FloatBuffer vertexBuffer, colorBuffer;

    /**
     * RGB multiplier used when textureColorEnabled is false. onInitialized captures this array
     * object, so change its elements rather than assigning a new array.
     */
    public float starColor[] = new float[]{1, 1, 1};

    public GlTexture maskTexture, secondTexture;
    /**
     * Angle in degrees, advanced by rotationSpeed on each renderStars call and sent to the shader
     * in radians.
     */
    public volatile float rotationAngle;
    public volatile float rotationSpeed;
    /**
     * When set, every frame gives each star a fresh random RGB with alpha 1. Otherwise all stars
     * are white before tinting.
     */
    public volatile boolean randomColors;
    /**
     * Sent as shapeParam.y. Above 0, the fragment shader sums the mask's R, G and B wherever the
     * point color is non-negative; otherwise it uses only the mask's red channel.
     */
    public int shapeType;
    /**
     * starWidth, spread and each point's size multiply to give gl_PointSize, e.g. 10 × 10 × 1.2 =
     * 120 pixels.
     */
    public float starWidth = 10;
    public float spread = 10F;
    public String maskImagePath, secondImagePath;
    public boolean rotating = true;

    public StarParticleFilter() {
        // The vertex stage maps x and y from 0..1 to clip space and premultiplies the color by
        // alpha. Only three position components are supplied, so position.w defaults to 1 and
        // every star shares the rotation 1 + starRotation radians. The fragment stage rotates
        // gl_PointCoord about the sprite center before sampling both textures, and takes its alpha
        // from the mask.
        super(" attribute vec4 position;\n" +
                " attribute vec4 color;\n" +
                " uniform highp float starWidth;\n" +
                " uniform highp float starBufferSize;\n" +
                " uniform highp float starRotation;\n" +
                " uniform mediump vec3 starColor;\n" +
                " uniform highp vec4 shapeParam;\n" +
                " uniform int useTextureColor;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " varying vec4 starTransform;\n" +
                " varying vec4 pointColor;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " \n" +
                " void main() {\n" +
                "    gl_Position = vec4(((position.xy * 2.0) - 1.0), 0.0, 1.0);\n" +
                "    gl_PointSize = starWidth * starBufferSize * position.z;\n" +
                "    pointColor = color;\n" +
                "    pointColor.rgb *= pointColor.a;\n" +
                "\n" +
                "    if (useTextureColor > 0) {\n" +
                "        vec3 backgroundColor = texture2D(inputImageTexture, position.xy).rgb;\n" +
                "        pointColor.rgb *= backgroundColor.rgb;\n" +
                "    }\n" +
                "    else {\n" +
                "        pointColor.rgb *= starColor.rgb;\n" +
                "    }\n" +
                "    int shapeType = int(shapeParam.y);\n" +
                "//    pointColor.rgb *= starColor.rgb;\n" +
                "    starTransform.xy = position.xy;\n" +
                "    highp float rotation = position.w + starRotation;\n" +
                "    lowp float angleX = cos(rotation);\n" +
                "    lowp float angleY = sin(rotation);\n" +
                "    starTransform.zw = vec2(angleX, angleY);\n" +
                "}", " varying highp vec4 starTransform;\n" +
                " varying highp vec4 pointColor;\n" +
                " uniform highp vec4 shapeParam;\n" +
                " uniform mediump vec3 starColor;\n" +
                " uniform sampler2D texture;\n" +
                " uniform sampler2D texture2;\n" +
                "\n" +
                " void main() {\n" +
                "    highp vec2 texcoord = vec2(0.0);\n" +
                "    highp vec2 pointCoordOffset = gl_PointCoord.xy - vec2(0.5, 0.5);\n" +
                "    pointCoordOffset *= 0.71;\n" +
                "    lowp vec2 rotation = starTransform.zw;\n" +
                "    texcoord.x = dot(pointCoordOffset.xy, rotation);\n" +
                "    rotation.y = -rotation.y;\n" +
                "    texcoord.y = dot(pointCoordOffset.yx, rotation);\n" +
                "    highp vec2 finalTexcoord = texcoord + vec2(0.5, 0.5);\n" +
                "    highp vec2 texCoord = finalTexcoord.xy;\n" +
                "    lowp vec4 finalColor = texture2D(texture2, texCoord);\n" +
                "    lowp vec4 shapeMasks = texture2D(texture, finalTexcoord.xy);\n" +
                "    lowp float shapeMask;\n" +
                "    int shapeType = int(shapeParam.y);\n" +
                "    if(shapeType > 0){\n" +
                "        lowp vec3 mask = step(vec3(0), pointColor.rgb);\n" +
                "        shapeMask = dot(shapeMasks.rgb, mask);\n" +
                "        finalColor.rgb *= abs(pointColor.rgb);\n" +
                "    } else{\n" +
                "        shapeMask = shapeMasks.r;\n" +
                "        finalColor.rgb *= abs(pointColor.rgb);\n" +
                "    }\n" +
                "    finalColor.rgb *= shapeMask;\n" +
                "    gl_FragColor = finalColor;\n" +
                "    gl_FragColor.a = shapeMasks.a;\n" +
                "}");
        particleSystem = new PointSamplerFilter();
    }

    @Override public void onInitialized() {
        // useTextureColor is an int uniform, so the flag is sent as 1 or 0.
        setInteger(useTextureColorLocation, textureColorEnabled ? 1 : 0);
        // shapeType is copied into the array now, so later changes to the field are not sent.
        final float[] shapeParam = {
                0, shapeType, 0, 0
        };
        // Queued, then run in renderStars right after the program is bound.
        runOnDraw(() -> setFloatVec4(shapeParamLocation, shapeParam));
        setFloat(starWidthLocation, starWidth);
        setFloat(starBufferSizeLocation, spread);
        final float[] color = starColor;
        runOnDraw(() -> setFloatVec3(starColorLocation, color));
        // Converts degrees to radians, e.g. 90 becomes about 1.571.
        setFloat(starRotationLocation, (float) (rotationAngle * Math.PI / 180));
        // The image paths are read only here, so changing them later does not affect the loaded
        // textures.
        maskTexture = new GlTexture(maskImagePath);
        maskTexture.init();
        secondTexture = new GlTexture(secondImagePath) ;
        secondTexture.init();
    }

    @Override public void onOutputSizeChanged(int width, int height) {
        // Keeps the aspect ratio while fixing the long side. Landscape 1920×1080 with no preset
        // gives a ratio of 1.78, width 640 and height (int)(640 / 1.78) = 360. Portrait 1080×1920
        // gives 360×640. A square input takes the else branch and becomes 640×640.
        float ratio = width / (float) height;
        // A preset width is used for landscape and a preset height otherwise. The other side
        // follows from the ratio.
        if (this.width != 0 && this.height != 0) {
            if (width > height) {
                width = this.width;
                height = (int) (width / ratio);
            } else {
                height = this.height;
                width = (int) (height * ratio);
            }
        } else {
            if (width > height) {
                width = 640;
                height = (int) (width / ratio);
            } else {
                height = 640;
                width = (int) (height * ratio);
            }
        }

        super.onOutputSizeChanged(width, height);
        // The sampler is resized to the same reduced dimensions.
        particleSystem.onOutputSizeChanged(width, height);
    }

    /**
     * Draws particleCount points into this filter's framebuffer. vertexBuffer holds x, y and size
     * per point, and colors holds RGBA per point. textureId is sampled for the optional background
     * tint.
     */
    public void renderStars(int textureId, FloatBuffer vertexBuffer, FloatBuffer colors, int particleCount) {
        if (rotating) {
            rotationAngle += rotationSpeed;
            // Uploaded before the wrap check, so an angle just past ±360 is sent once and then
            // reset to 0 for the next call.
            setFloat(starRotationLocation, (float) (rotationAngle * Math.PI / 180));
            if (rotationAngle > 360) {
                rotationAngle = 0.0f;
            }
            else if (rotationAngle < -360 ) {
                rotationAngle = 0.0f;
            }
        }
        GLES30.glEnable(GLES30.GL_BLEND);

        // Additive blending makes overlapping stars brighten each other instead of covering one
        // another.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);

        GLES30.glViewport(0, 0, outputWidth, outputHeight);
        GLES30.glClearColor(0, 0, 0, 0);
        // The target is cleared to transparent black on each call, so only this call's stars
        // remain.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        GLES30.glUseProgram(programId);

        // Must come after glUseProgram so that queued writes such as shapeParam and starColor
        // reach this program.
        runPendingOnDrawTasks();

        vertexBuffer.position(0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        // Three floats per vertex with stride 0, so the buffer must hold x, y, size packed back to
        // back.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, vertexBuffer);

        colors.position(0);
        GLES30.glEnableVertexAttribArray(colorLocation);
        GLES30.glVertexAttribPointer(colorLocation, 4, GLES30.GL_FLOAT, false, 0, colors);


        // Texture units 2, 3 and 4 hold the input, the mask and the second texture.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(inputTextureLocation, 2);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, maskTexture.textureId);
        GLES30.glUniform1i(textureLocation, 3);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, secondTexture.textureId);
        GLES30.glUniform1i(texture2Location, 4);

        // Draw
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, particleCount);

        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(colorLocation);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        vertexBuffer.clear();
        colors.clear();
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    @Override public boolean isReady() {
        return particleSystem.isReady();
    }

    @Override public void releaseResources() {
        super.releaseResources();
        particleSystem.releaseResources();
    }

    @Override public void destroy() {
        releaseResources();
        if (particleSystem != null) particleSystem.release();
        if (maskTexture != null) maskTexture.release();
        if (secondTexture != null) secondTexture.release();
    }

    /**
     * Produces nothing until initialized. The listener is installed first, and the readback below
     * feeds it.
     */
    @Override public void onDraw(int input, int w, final int h, FloatBuffer texBuffer, FloatBuffer vertexBuffer) {
        if (!initialized) return;
        if (particleSystem != null) {
            // Replaced every frame so the lambda captures this frame's input texture id.
            particleSystem.listener = null;
            particleSystem.listener = (vtx, particleCount, timestamp) -> {
                // New direct buffers in native byte order are allocated for each frame's vertex
                // and color data.
                StarParticleFilter.this.vertexBuffer = ByteBuffer
                        .allocateDirect(vtx.length * 4)                           // 1 Float = 4 Byte
                        .order(ByteOrder.nativeOrder())                           // Use Native-Byte-Order
                        .asFloatBuffer();
                StarParticleFilter.this.vertexBuffer.put(vtx).position(0);

                float[] colors = new float[4 * particleCount];
                // Four floats per particle. With randomColors, every fourth float (alpha) is 1 and
                // RGB are random in [0, 1).
                for (int i = 0; i < 4 * particleCount; i++) {
                    if (randomColors) {
                        if (i % 4 == 3) {
                            colors[i] = 1.0f;
                        } else {
                            colors[i] = random.nextFloat();
                        }
                    } else {
                        colors[i] = 1;
                    }
                }
                StarParticleFilter.this.colorBuffer = ByteBuffer
                        .allocateDirect(colors.length * 4)                           // 1 Float = 4 Byte
                        .order(ByteOrder.nativeOrder())                           // Use Native-Byte-Order
                        .asFloatBuffer();
                StarParticleFilter.this.colorBuffer.put(colors).position(0);

                renderStars(input, StarParticleFilter.this.vertexBuffer, StarParticleFilter.this.colorBuffer, particleCount);
            };
            // The sampler renders the input into its own framebuffer, which is read back below.
            particleSystem.onDraw(input, w, h, texBuffer, vertexBuffer);

            // Read the sampled frame back and turn every lit pixel into a star point (x, y, size)
            PointSamplerFilter sampler = particleSystem;
            long time = this.time;
            // Both buffers are created on first use and kept for later frames.
            if (sampler.pixels == null) {
                sampler.pixels = new byte[sampler.bufferSize];
            }
            if (sampler.pixelBuffer == null) {
                sampler.pixelBuffer = ByteBuffer.allocateDirect(sampler.bufferSize).order(ByteOrder.nativeOrder());
            }
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, sampler.framebufferId);
            sampler.pixelBuffer.clear();
            // Reads RGBA bytes for the sampler frame. The rewind makes get copy from the start.
            GLES30.glReadPixels(0, 0, sampler.frameWidth, sampler.frameHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, sampler.pixelBuffer);
            sampler.pixelBuffer.rewind();
            sampler.pixelBuffer.get(sampler.pixels);
            int rowBytes = sampler.frameWidth * 4;
            sampler.pointSizes.clear();
            sampler.points.clear();
            for (int offset = 0; offset < sampler.bufferSize; offset += 4) {
                // Masks the red byte to 0..255, so any pixel with red above 0 becomes a point.
                if ((sampler.pixels[offset] & 0xff) > 0) {
                    int column = offset % rowBytes;
                    int row = offset / rowBytes;
                    // column is a byte offset within the row, so dividing by rowBytes gives the
                    // pixel column over frameWidth, in [0, 1).
                    float x = (float) column / rowBytes;
                    float y = (float) row / sampler.frameHeight;
                    // Rounds coordinates to one decimal under Locale.ENGLISH, so the decimal
                    // separator is always a dot; (0.534, 0.271) keys as "0.5,0.3". A later lit
                    // pixel in the same cell replaces the earlier point, so the default format
                    // yields at most 11 × 11 = 121 stars.
                    String format = sampler.keyFormat == null ? "%.1f,%.1f" : sampler.keyFormat;
                    String key = String.format(Locale.ENGLISH, format, Float.valueOf(x), Float.valueOf(y));
                    PointF point = new PointF(x, y);
                    sampler.points.put(key, point);
                    if (!sampler.pointSizes.containsKey(key)) {
                        // Drawn once per cell per frame, since pointSizes was cleared above. The
                        // value is |sin(random long)| × sizeScale + 0.5, so it lies between 0.5
                        // and sizeScale + 0.5.
                        float size = (float) (Math.abs(Math.sin(sampler.random.nextLong()) * sampler.sizeScale) + 0.5);
                        sampler.pointSizes.put(key, size);
                    }
                }
            }
            float[] vertices = new float[sampler.points.size() * 3];
            int pointCount = 0;
            int index = 0;
            for (String key : sampler.points.keySet()) {
                PointF point = sampler.points.get(key);
                if (point != null) {
                    Float size = sampler.pointSizes.get(key);
                    if (size != null) {
                        vertices[index] = point.x;
                        vertices[index + 1] = point.y;
                        vertices[index + 2] = size;
                    }
                    pointCount++;
                    index += 3;
                }
            }
            // Unbinds before notifying; renderStars binds this filter's own framebuffer itself.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            PointSamplerFilter.OnPointsListener listener = sampler.listener;
            if (listener != null) {
                // Runs the listener installed above, which renders this frame's stars.
                listener.onPoints(vertices, pointCount, time);
            }
        }
    }

    @Override public void onInit() {
        super.onInit();
        // Builds the sampler's program as well, so it is ready before the first onDraw.
        particleSystem.init();
        colorLocation = GLES30.glGetAttribLocation(programId, "color");
        starBufferSizeLocation = GLES30.glGetUniformLocation(programId, "starBufferSize");
        starWidthLocation = GLES30.glGetUniformLocation(programId, "starWidth");
        starRotationLocation = GLES30.glGetUniformLocation(programId, "starRotation");
        textureLocation = GLES30.glGetUniformLocation(programId, "texture");
        texture2Location = GLES30.glGetUniformLocation(programId, "texture2");
        shapeParamLocation = GLES30.glGetUniformLocation(programId, "shapeParam");
        useTextureColorLocation = GLES30.glGetUniformLocation(programId, "useTextureColor");
        starColorLocation = GLES30.glGetUniformLocation(programId, "starColor");
    }

}
