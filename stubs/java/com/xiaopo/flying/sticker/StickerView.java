// Stand-in for the StickerView library's StickerView (com.xiaopo.flying.sticker, not on the
// registry): a FrameLayout that draws added stickers over its children and edits them by touch.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private boolean locked, constrained;
    private float downX, downY, downDistance, downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = context.getResources().getDisplayMetrics().density;
        iconRadius = 14 * dp;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * dp);
        discPaint.setColor(0xCC333333);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Locked: no selection, frame or icons are drawn and touches go through to what is below. */
    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            invalidate();
        }
    }

    /** Constrained: a sticker moved by the finger is kept inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, Sticker.CENTER);
    }

    /** Adds the sticker, shrunk to at most half the view, at the Sticker.CENTER/TOP/... flags. */
    public void addSticker(Sticker sticker, int position) {
        if (sticker.getWidth() <= 0 || sticker.getHeight() <= 0) {
            return;
        }
        // placed now, or by onLayout once the view has a size
        sticker.pendingPosition = position == 0 ? Sticker.CENTER : position;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    private void place(Sticker sticker) {
        int position = sticker.pendingPosition;
        sticker.pendingPosition = 0;
        // The scale is capped at 1, so a sticker is only ever shrunk; the library's StickerView
        // scales every sticker to half the view's fitting size, which enlarges small ones.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(sticker.getWidth(), sticker.getHeight()));
        float w = sticker.getWidth() * scale, h = sticker.getHeight() * scale;
        float x = (position & Sticker.LEFT) != 0 ? iconRadius
                : (position & Sticker.RIGHT) != 0 ? getWidth() - w - iconRadius : (getWidth() - w) / 2;
        float y = (position & Sticker.TOP) != 0 ? iconRadius
                : (position & Sticker.BOTTOM) != 0 ? getHeight() - h - iconRadius : (getHeight() - h) / 2;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            for (Sticker sticker : stickers) {
                if (sticker.pendingPosition != 0) {
                    place(sticker);
                }
            }
        }
    }

    public boolean removeCurrentSticker() {
        boolean removed = current != null && stickers.remove(current);
        current = null;
        invalidate();
        return removed;
    }

    /** Mirrors the selected sticker about its own centre. */
    public void flipCurrentSticker(boolean horizontally) {
        // This takes a boolean, true for horizontal; the library's flipCurrentSticker takes its
        // FLIP_HORIZONTALLY and FLIP_VERTICALLY flags instead.
        if (current == null) {
            return;
        }
        if (horizontally) {
            current.flippedHorizontally = !current.flippedHorizontally;
        } else {
            current.flippedVertically = !current.flippedVertically;
        }
        invalidate();
    }

    /** Scales and rotates the selected sticker about its centre as the finger moves from its down point. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null) {
            return;
        }
        float[] c = current.getMappedCenter();
        float dx = event.getX() - c[0], dy = event.getY() - c[1];
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downMatrix.set(current.matrix);
            downDistance = distance;
            downAngle = angle;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downDistance > 0 && distance > 0) {
            current.matrix.set(downMatrix);
            current.matrix.postScale(distance / downDistance, distance / downDistance, c[0], c[1]);
            current.matrix.postRotate(angle - downAngle, c[0], c[1]);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawPlaced(canvas);
        }
        if (locked || current == null) {
            return;
        }
        float[] p = current.getMappedCorners();
        // left-top, right-top, right-bottom, left-bottom: dark outline under a white line
        float[] lines = {p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]};
        float width = borderPaint.getStrokeWidth();
        borderPaint.setColor(0x99000000);
        borderPaint.setStrokeWidth(width * 2.5f);
        canvas.drawLines(lines, borderPaint);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(width);
        canvas.drawLines(lines, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            int i = icon.getPosition() * 2;
            icon.draw(canvas, p[i], p[i + 1], iconRadius, discPaint);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] p = current.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            int i = icon.getPosition() * 2;
            if (Math.hypot(x - p[i], y - p[i + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedIcon = findIcon(event.getX(), event.getY());
                if (touchedIcon != null) {
                    runIconEvent(event);
                    return true;
                }
                current = findSticker(event.getX(), event.getY());
                invalidate();
                if (current == null) {
                    return super.onTouchEvent(event);
                }
                // the touched sticker comes to the top
                stickers.remove(current);
                stickers.add(current);
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(current.matrix);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    runIconEvent(event);
                } else if (current != null) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        keepInside(current);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedIcon != null) {
                    runIconEvent(event);
                    touchedIcon = null;
                }
                return true;
            // Second-finger events arrive here and are ignored, while the library's StickerView
            // zooms and rotates the selected sticker with a two-finger gesture.
            default:
                return true;
        }
    }

    private void runIconEvent(MotionEvent event) {
        if (touchedIcon.getIconEvent() != null) {
            touchedIcon.getIconEvent().onEvent(this, event);
        }
    }

    private void keepInside(Sticker sticker) {
        float[] p = sticker.getMappedCorners();
        RectF r = new RectF(p[0], p[1], p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            r.union(p[i], p[i + 1]);
        }
        float dx = r.left < 0 ? -r.left : r.right > getWidth() ? getWidth() - r.right : 0;
        float dy = r.top < 0 ? -r.top : r.bottom > getHeight() ? getHeight() - r.bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }
}
