/*
 * A Target2 whose fixed size, set at construction, getSize reports to the callback at once.
 */
package app.target;

import com.bumptech.glide.util.Util;

public abstract class SizeTarget<Z> extends BaseTarget<Z> {
    public final int width;

    public final int height;

    public SizeTarget() {
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, which isValidDimensions accepts,
        // so the default asks for the resource's own size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizeTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                    + width + " and height: " + height + ", either provide dimensions in the constructor or call override()");
        }
        cb.onSizeReady(width, height);
    }

    /**
     * getSize never holds on to the callback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }
}
