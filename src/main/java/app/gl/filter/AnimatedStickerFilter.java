/*
 * Draws an animated sticker, a folder of numbered image frames, as a textured quad that can be
 * scaled, rotated and moved over the output. The constructor lists and sorts the frame files.
 * onOutputSizeChanged builds the projection and the scale matrix, and it builds transformMatrix, a
 * screen-pixel copy of the same transform. scaleBy, translateBy and rotateBy then update both the
 * GL matrices and that copy together. On each onDraw, loadFrame uploads a decoded or cached bitmap
 * to the GlTexture when enough time has passed, and onBeforeDraw sends the four matrices to the
 * shader. Decoded frames are kept in soft references keyed by frame index and are recycled in
 * destroy.
 */
package app.gl.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES30;

import androidx.annotation.Nullable;

import com.pelvenia.color.paint.filto.bean.BeanStickerConfig;

import app.analytics2.AndroidUtils;
import app.analytics2.CloseUtils;
import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;
import app.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于绘制素材的Filter
 */
public class AnimatedStickerFilter extends EffectFilter {

    /**
     * The shader combines these four as translation * rotate * scale * position, with the
     * orthographic matrix multiplied on the right of the vertex.
     */
    public final float[] scaleMatrix = new float[16];             //缩放
    public final float[] translationMatrix = new float[16];   //位移
    public final float[] orthoMatrix = new float[16];             //正交投影
    public final float[] rotateMatrix = new float[16];           //旋转

    /**
     * Holds absolute paths sorted by the number after the first hyphen in each file name; a
     * position in this list is the frame number used by loadFrame and bitmapCache.
     */
    public final List<String> framePaths = new LinkedList<>();           //当前的帧路径列表
    public final String folderPath;                               //当前素材文件夹路径
    /**
     * Compared against time in onDraw; a new frame loads once the gap reaches frameDuration * 1000
     * in the same units as time.
     */
    public long lastLoadTime;                                     //上次加载一帧的时间
    public int frameIndex;                                        //当前帧数
    /**
     * onOutputSizeChanged sets this, so the first draw after a resize loads a frame whatever the
     * elapsed time.
     */
    public boolean frameDirty = true;                             //为true时下一次绘制会立即加载一帧
    public final int stickerWidth, stickerHeight;                 //素材原始宽高
    /**
     * Keyed by frame index. Soft references let the garbage collector drop bitmaps, and loadFrame
     * then decodes the file again.
     */
    public final HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<>();      //位图缓存
    public int scaleLocation, orthoLocation, translationLocation, rotateLocation;   //矩阵参数位置
    public final float[] texCoords = new float[8];
    public final RectF viewRect = new RectF();
    public final RectF frameRect = new RectF();
    public final RectF textureRect = new RectF();
    public final RectF stickerRect = new RectF();
    public final RectF contentRect = new RectF(); //content rect
    public final RectF rectDel = new RectF(), rectTime = new RectF(), rectCopy = new RectF(), rectScale = new RectF(); // icon hit areas, placed by ViewStickerBorderBox
    public int status;
    public EffectFilter attachedFilter;

    public float rotation;  //当前的旋转角度，注意这个角度是通过rotateBy（专用于自由旋转）积累起来的旋转角度
    public final long frameDuration;      //当前帧间隔时长
    public final GlTexture texture;
    public boolean loop;      //是否循环播放
    public boolean initialized = true;
    public float scaleX, scaleY;   //缩放
    public final Matrix transformMatrix = new Matrix();  //只有当前对象的的变切矩阵
    public final PointF pivot = new PointF();   //中心点

    public String label;
    public String mode;    //模式，如 "photo"

    public int photoIndex;   // photo 模式下所要绘制的帧数
    public final BeanStickerConfig config;

    /**
     * A direct, native-order buffer of 8 floats (32 bytes) for the quad's four x,y vertices after
     * onDraw stretches them; GL reads client vertex arrays from direct buffers.
     */
    public final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * frameIndex starts at 0. If the folder cannot be listed, framePaths stays empty, and every
     * loadFrame then fails and is logged.
     */
    public AnimatedStickerFilter(String folderPath, String mode, BeanStickerConfig config, float scaleX, float scaleY, String label, @Nullable String endSelector, boolean loop) {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 scaleMatrix;\n" +
                        "uniform mat4 translationMatrix;\n" +
                        "uniform mat4 orthographicMatrix;\n" +
                        "uniform mat4 rotateMatrix;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position =  translationMatrix * rotateMatrix * scaleMatrix * vec4(position.xyz, 1.0) * orthographicMatrix;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                        "}");

        // orthoMatrix stays all zeros until onOutputSizeChanged fills it, so a size change must
        // come before the first draw.
        android.opengl.Matrix.setIdentityM(scaleMatrix, 0);
        android.opengl.Matrix.setIdentityM(translationMatrix, 0);
        android.opengl.Matrix.setIdentityM(rotateMatrix, 0);

        this.endSelector = endSelector;
        this.loop = loop;
        this.label = label;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.photoIndex = config.getPhoto();
        this.folderPath = folderPath;
        this.config = config;
        this.stickerWidth = config.getWidth();
        this.stickerHeight = config.getHeight();
        this.frameDuration = config.getFrameDuration();
        this.mode = mode;

        File folder = new File(folderPath);
        String[] fileNames = new File(folderPath).list();

        //扫描并排列图片
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Entries ending in .json or .gif are skipped; every other entry in the folder
                // counts as a frame.
                if (!fileName.endsWith(".json") && !fileName.endsWith(".gif")) {
                    String filePath = folder.getAbsolutePath() + File.separator + fileName;
                    framePaths.add(filePath);
                }
            }

            // The sort key is the text between the first hyphen and the first dot of the last path
            // segment, parsed as an int. For example, frame-12.png gives 12, so frame-2 sorts
            // before frame-10, unlike string order. A name without such a number logs an error and
            // compares as equal.
            Collections.sort(framePaths, (o1, o2) -> {
                int o1index;
                int o2index;
                try {
                    o1index = Integer.parseInt(Uri.parse(o1).getLastPathSegment().split("\\.")[0].split("-")[1]);
                    o2index = Integer.parseInt(Uri.parse(o2).getLastPathSegment().split("\\.")[0].split("-")[1]);
                    return Integer.compare(o1index, o2index);
                } catch (Exception e) {
                    AndroidUtils.logMessage("sticker sort error == " + e.getMessage());
                    return 0;
                }
            });

        }

        // Its size is set in onOutputSizeChanged and its image by loadFrame.
        texture = new GlTexture();

    }

    @Override
    public void onInitialized() {
        // onBeforeDraw uploads the matrices to these locations.
        scaleLocation = GLES30.glGetUniformLocation(programId, "scaleMatrix");
        orthoLocation = GLES30.glGetUniformLocation(programId, "orthographicMatrix");
        translationLocation = GLES30.glGetUniformLocation(programId, "translationMatrix");
        rotateLocation = GLES30.glGetUniformLocation(programId, "rotateMatrix");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        frameDirty = true;

        texture.setSize(width, height);

        // x spans [-1, 1] and y spans [-ratio, ratio]; for example, a 1080x1920 output gives ratio
        // 1.778.
        float ratio = height / (float) width;
        android.opengl.Matrix.orthoM(orthoMatrix, 0, -1f, 1f, -ratio, ratio, -1f, 1f);
        // to is the sticker's height when drawn at full output width. For example, a 500x250
        // sticker on a 1080x1920 output gives to = 540, so contentRect runs from y 690 to 1230.
        float frameRatio = (float) stickerHeight / stickerWidth;
        float to = frameRatio * width;

        // Rebuilt from the accumulated scaleX and scaleY, so a resize keeps the gesture scale;
        // translation and rotation matrices are left as they are.
        android.opengl.Matrix.setIdentityM(scaleMatrix, 0);
        android.opengl.Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, 1.0f);

        contentRect.set(0, (height - to) / 2, width, height - (height - to) / 2);

        //初始化 transformMatrix
        transformMatrix.reset();
        pivot.set(width / 2f, height / 2f);
        transformMatrix.preScale(scaleX, scaleY, pivot.x, pivot.y);
        transformMatrix.preRotate(-rotation, pivot.x, pivot.y);
        transformMatrix.postTranslate(getOffsetX() * outputWidth, getOffsetY() * outputWidth);
    }

    @Override
    public void resetTransform() {
        // Clears the offset, the pixel translation and the GL translation; scale and rotation are
        // kept.
        setOffset(0, 0);
        translateY = 0;
        translateX = 0;
        android.opengl.Matrix.setIdentityM(translationMatrix, 0);
    }

    @Override
    public void scaleBy(float factor1, float factor2) {
        // Factors multiply, so scaleBy(2, 2) followed by scaleBy(0.5, 0.5) returns to the starting
        // scale; the GL and pixel matrices get the same factors.
        scaleX *= factor1;
        scaleY *= factor2;
        android.opengl.Matrix.scaleM(scaleMatrix, 0, factor1, factor2, 1.0f);
        transformMatrix.preScale(factor1, factor2, pivot.x, pivot.y);
    }

    @Override
    public void translateBy(float F1, float F2) {
        translateX += F1;
        translateY += F2;

        // e1 and f1 are the pixel deltas as fractions of width and height. For example, on
        // 1080x1920, dragging 108 px right and 192 px down gives e1 = 0.1 and f1 = 0.1. The GL
        // move is then (0.2, -0.356), and the stored y offset grows by 192/1080 = 0.178.
        float e1 = F1 / outputWidth;
        float f1 = F2 / outputHeight;
        setOffset(getOffsetX() + e1, getOffsetY() + F2 / outputWidth);
        // 纵向偏移同样按宽度归一化，与 onSizeChanged 中的 postTranslate 对应

        android.opengl.Matrix.translateM(translationMatrix, 0, e1 * 2, -f1 * 2 * ((float) outputHeight / outputWidth), 0.0f);

        // Post-translating by raw pixels moves the sticker on screen regardless of its current
        // rotation or scale.
        transformMatrix.postTranslate(F1, F2);
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    public void rotateBy(float addedAngle) {
        float modifiedRotation = rotation + addedAngle;
        // The modulo keeps the total within (-360, 360) and takes the sign of the sum; for
        // example, 350 + 20 gives 10.
        rotation = modifiedRotation % 360;

        // setRotateM rebuilds the GL rotation from the total angle about z, while the pixel matrix
        // only gets the delta about the pivot.
        android.opengl.Matrix.setRotateM(rotateMatrix, 0, rotation, 0, 0, 1);

        transformMatrix.preRotate(-addedAngle, pivot.x, pivot.y);
    }

    @Override
    public void onDraw(int framebufferTexture, int inputTexture, int outFb, FloatBuffer vertexBuffer, FloatBuffer textureCoords) {

        // A time of -1 reloads frame 0 on every draw and leaves lastLoadTime alone. Otherwise one
        // frame advances when frameDirty is set or the gap reaches the threshold; the abs makes a
        // backwards seek count too.
        if (time == -1) {
            loadFrame(-1);
        } else if (frameDirty || (Math.abs(time - lastLoadTime) >= frameDuration * 1000)) {

            frameDirty = false;

            loadFrame(0);

            lastLoadTime = time;
        }

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);

        GLES30.glViewport(0, 0, outputWidth, outputHeight);

        GLES30.glClearColor(0f, 0f, 0f, 0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // Copies the caller's vertices into scratch space so the stretch below does not change the
        // shared buffer.
        vertexBuffer.position(0);
        vertexBuffer.get(texCoords);

        // Odd indices are the y values of the four vertices. Scaling them by height/width gives
        // the quad the sticker's shape; for example, a 500x250 sticker halves each y.
        float frameRatio = (float) stickerHeight / stickerWidth;

        // 按素材宽高比拉伸顶点的纵坐标
        texCoords[1] *= frameRatio;
        texCoords[3] *= frameRatio;
        texCoords[5] *= frameRatio;
        texCoords[7] *= frameRatio;

        this.vertexBuffer.clear();
        this.vertexBuffer.put(texCoords);

        // Draws with the sticker texture in place of inputTexture.
        super.onDraw(framebufferTexture, texture.textureId, outFb, this.vertexBuffer, textureCoords);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

    }

    @Override
    public void onBeforeDraw() {
        // Sends each matrix to the location found in onInitialized; with transpose false, GL reads
        // the arrays in column order, as android.opengl.Matrix writes them.
        GLES30.glUniformMatrix4fv(scaleLocation, 1, false, scaleMatrix, 0);
        GLES30.glUniformMatrix4fv(orthoLocation, 1, false, orthoMatrix, 0);
        GLES30.glUniformMatrix4fv(translationLocation, 1, false, translationMatrix, 0);
        GLES30.glUniformMatrix4fv(rotateLocation, 1, false, rotateMatrix, 0);
    }

    @Override
    public void release() {
        super.release();
        if (texture != null) {
            texture.release();
        }
    }

    @Override
    public void destroy() {
        release();
        // Recycles each cached bitmap that the collector has not yet cleared; emptying the map
        // makes later loads decode again.
        for (SoftReference<Bitmap> bitmapSoftReference : bitmapCache.values()){
            Bitmap bitmap = bitmapSoftReference.get();
            if (bitmap!= null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
        if (texture != null) {
            texture.release();
        }
    }

    /**
     * Only an offset of -1 rewinds to frame 0; any other value continues from frameIndex. In photo
     * mode, photoIndex is drawn every time. With no frames, framePaths.get throws, and the
     * exception is logged with the texture unchanged.
     */
    public final void loadFrame(int offset) {
        FileInputStream is = null;
        try {
            if (mode.equalsIgnoreCase("photo")) {
                frameIndex = photoIndex;
            } else if (offset == -1) {
                frameIndex = 0;
            }

            // Wraps past the last frame; for example, with 10 frames, index 10 goes back to 0.
            if (frameIndex >= framePaths.size()) {
                frameIndex = 0;
            }

            Bitmap cached = null;
            if (bitmapCache.containsKey(frameIndex)) {
                SoftReference<Bitmap> reference = bitmapCache.get(frameIndex);
                if (reference != null) {
                    cached = reference.get();
                }
            }

            // A cache hit uploads the stored bitmap without touching the file.
            if (cached != null) {
                texture.updateImage(cached, false);
                frameIndex++;
            } else {

                is = new FileInputStream(framePaths.get(frameIndex));

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                decodeOptions.inSampleSize = 1;

                // Decodes at full size as ARGB_8888, then flips it vertically before upload, since
                // GL texture rows run bottom-up.
                Bitmap btp = BitmapUtils.flipVertical(BitmapFactory.decodeStream(is, null, decodeOptions));

                texture.updateImage(btp, false);
                // The cache stores the flipped bitmap, so a hit needs no second flip.
                bitmapCache.put(frameIndex, new SoftReference<>(btp));

                frameIndex++;
            }

        } catch (Exception e) {
            AndroidUtils.logMessage("sticker error==" + e.getMessage());
        } finally {
            // Runs on every path; on a cache hit, is is still null.
            CloseUtils.closeAll(is);
        }
    }

}
