// Stand-in for the StickerView library's BitmapStickerIcon (com.xiaopo.flying.sticker, not on
// the registry): a drawable shown at one corner of the selected sticker, running an event.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    /** Corner positions, the second constructor argument. */
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** A dark disc of the given radius at (x, y) with the drawable inside it. */
    void draw(Canvas canvas, float x, float y, float radius, Paint discPaint) {
        canvas.drawCircle(x, y, radius, discPaint);
        if (drawable != null) {
            int r = Math.round(radius * 0.65f);
            drawable.setBounds(Math.round(x) - r, Math.round(y) - r, Math.round(x) + r, Math.round(y) + r);
            drawable.draw(canvas);
        }
    }
}
