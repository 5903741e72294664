package mraid.command;

import androidx.annotation.Nullable;

/**
 * Offsets and size can be changed after construction; the close settings cannot. The second
 * constructor leaves the offsets and size at 0.
 */
public class MraidProperties {

    public int offsetX;

    public int offsetY;

    public int width;

    public int height;

    public final boolean useCustomClose;

    @Nullable
    public final String customClosePosition;

    /**
     * {@link MraidProperties} constructor.
     *
     * @param offsetX             the x offset.
     * @param offsetY             the y offset.
     * @param width               the width.
     * @param height              the height.
     * @param useCustomClose      the boolean indicating whether to use a custom close.
     * @param customClosePosition the custom close position.
     */
    public MraidProperties(final int offsetX, final int offsetY, final int width, final int height,
                           final boolean useCustomClose, @Nullable final String customClosePosition) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.useCustomClose = useCustomClose;
        this.customClosePosition = customClosePosition;
    }

    /**
     * {@link MraidProperties} constructor.
     *
     * @param useCustomClose      the boolean indicating whether to use a custom close.
     * @param customClosePosition the custom close position.
     */
    public MraidProperties(boolean useCustomClose, @Nullable String customClosePosition) {
        this.useCustomClose = useCustomClose;
        this.customClosePosition = customClosePosition;
    }
}
