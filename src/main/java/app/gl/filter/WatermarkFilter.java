/*
 * Writes a fixed text label into a bitmap the size of the output, keeps it as a texture, and draws
 * that texture with alpha blending onto whatever framebuffer and viewport the caller has bound. It
 * ignores the input texture. The label is rebuilt on each size change, and release frees both the
 * program and the label texture.
 */
package app.gl.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gpu.overlay.EffectFilter;
import app.gpu.overlay.GlTexture;

/**
 * Draws the free-user watermark, the app name in white at the bottom right, over whatever the
 * caller has bound, with alpha blending. The text is drawn at the output size.
 */
public class WatermarkFilter extends EffectFilter {
    private final GlTexture watermark = new GlTexture();

    public WatermarkFilter() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Leaves out the superclass call, so this filter never gets a framebuffer of its own and
        // only draws onto the caller's target.
        outputWidth = width;
        outputHeight = height;
        // Bitmap.createBitmap throws on a non-positive size, so the label is kept until a real
        // size arrives.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Sizes follow the shorter side. For 1080x1920, the text is 64.8 px and the margin 43.2
        // px, so the text ends right-aligned at (1036.8, 1876.8).
        paint.setTextSize(Math.min(width, height) * 0.06f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        float margin = Math.min(width, height) * 0.04f;
        canvas.drawText("Filto", width - margin, height - margin, paint);
        watermark.updateImage(bitmap, true);
    }

    @Override
    public void onDraw(int fbo, int textureId, int type, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            return;
        }
        // Blending keeps the picture already in the target visible wherever the label bitmap is
        // transparent; it is turned off again at the end.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glUseProgram(programId);
        runPendingOnDrawTasks();
        vertexBuffer.position(0);
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // textureId is ignored: the label texture takes the place of the input.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, watermark.textureId);
        GLES30.glUniform1i(inputTextureLocation, 0);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    @Override
    public void release() {
        super.release();
        watermark.release();
    }
}
