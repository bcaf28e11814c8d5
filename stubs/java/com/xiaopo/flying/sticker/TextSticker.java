// Stand-in for the StickerView library's TextSticker (com.xiaopo.flying.sticker, not on the
// registry): text drawn over an optional background drawable, sized to fit it by resizeText().
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 6 * sp;
        paint.setTextSize(24 * sp);
        paint.setColor(Color.BLACK);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
        return this;
    }

    /** Picks the largest text size whose wrapped text fits the drawable's bounds. */
    public TextSticker resizeText() {
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            float lo = minTextSize, hi = Math.max(minTextSize, getHeight());
            while (hi - lo > 0.5f) {
                float mid = (lo + hi) / 2;
                paint.setTextSize(mid);
                if (makeLayout().getHeight() <= getHeight()) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            paint.setTextSize(lo);
        }
        layout = makeLayout();
        return this;
    }

    private StaticLayout makeLayout() {
        return new StaticLayout(text, paint, Math.max(1, getWidth()), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        // With no drawable, this stub sizes the sticker to its text. The library's TextSticker
        // constructor sets a transparent background drawable, so there the size always comes from
        // a drawable.
        return (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
    }

    @Override
    public int getHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return (layout != null ? layout : makeLayout()).getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null) {
            layout = makeLayout();
        }
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
