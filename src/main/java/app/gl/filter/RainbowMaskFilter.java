/*
 * Extends OverlayFilter, whose second texture acts as the mask. Only the mask's alpha is read, so
 * transparent overlay pixels leave the picture unchanged. lighten and rainbowAlpha are public
 * fields copied into uniforms before every draw, so a change shows on the next frame without a
 * setter.
 */
package app.gl.filter;

import android.opengl.GLES30;

import app.gpu.overlay.OverlayFilter;

/**
 * Blends the overlay as a rainbow mask: where the overlay is opaque, the picture is lightened by
 * lighten and tinted with a diagonal rainbow at strength rainbowAlpha.
 */
public class RainbowMaskFilter extends OverlayFilter {
    public float lighten = 0.2f;
    public float rainbowAlpha = 0.5f;
    public int lightenLocation;
    public int rainbowAlphaLocation;

    public RainbowMaskFilter() {
        // The hue h runs from 0 at texture (0, 0) to 1 at (1, 1). Each channel is a cosine offset
        // by about a third of a cycle: at h = 0, red is 1 and green and blue are about 0.26.
        // Lightening is clamped to 1 before the tint is applied.
        super("precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float lighten;\n" +
                "uniform float rainbowAlpha;\n" +
                "void main() {\n" +
                "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 mask = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    float h = textureCoordinate.x * 0.5 + textureCoordinate.y * 0.5;\n" +
                "    vec3 rainbow = 0.5 + 0.5 * cos(6.2832 * (h + vec3(0.0, 0.33, 0.67)));\n" +
                "    vec3 col = min(base.rgb + lighten, 1.0);\n" +
                "    col = mix(col, col * rainbow, rainbowAlpha);\n" +
                "    gl_FragColor = vec4(mix(base.rgb, col, mask.a), base.a);\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        lightenLocation = GLES30.glGetUniformLocation(programId, "lighten");
        rainbowAlphaLocation = GLES30.glGetUniformLocation(programId, "rainbowAlpha");
    }

    @Override
    public void onBeforeDraw() {
        // These are re-sent before every draw, using the uniform locations from onInit.
        setFloat(lightenLocation, lighten);
        setFloat(rainbowAlphaLocation, rainbowAlpha);
    }
}
