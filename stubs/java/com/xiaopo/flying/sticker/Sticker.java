// Stand-in for the StickerView library's (com.xiaopo.flying.sticker) sticker base class,
// which the registry does not serve: a drawable item placed on a StickerView by its Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    /** Position flags for StickerView.addSticker(sticker, position); they can be or-ed. */
    public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    /** Maps the sticker's own space (0,0)-(getWidth(),getHeight()) to the view. */
    final Matrix matrix = new Matrix();
    boolean flippedHorizontally, flippedVertically;
    /** The addSticker position flags while the sticker waits for the view's size; 0 once placed. */
    int pendingPosition;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own space. */
    public abstract void draw(Canvas canvas);

    /** The corners left-top, right-top, left-bottom, right-bottom as x,y pairs in view space. */
    float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    float[] getMappedCenter() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return pt;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }

    void drawPlaced(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1,
                getWidth() / 2f, getHeight() / 2f);
        draw(canvas);
        canvas.restore();
    }
}
