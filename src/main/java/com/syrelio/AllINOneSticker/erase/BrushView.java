package com.syrelio.AllINOneSticker.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the image: the finger at (centerx, centery) and what works above it, the brush
 * circle of radius width at offset above the finger, the target marker where a target tap fills,
 * or the lasso line as it cuts.
 */
public class BrushView extends View {
    // the brush modes EraseActivity passes to setMode
    static final int NO_BRUSH = 0;
    static final int ERASE_BRUSH = 1;
    static final int AUTO_BRUSH = 2;
    static final int LASSO_BRUSH = 3;

    public float width, offset, centerx, centery;
    public Path lassoLineDrawingPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float targetOffset;
    private int mode = ERASE_BRUSH;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // EraseActivity seeds the target fill 66 dp above the finger, the density cut to a whole number
        targetOffset = 66 * (int) density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Starts the lasso line where the lasso cuts, offset above the finger.
     */
    public void resetLassoLineDrawingPath(float x, float y) {
        lassoLineDrawingPath.reset();
        lassoLineDrawingPath.moveTo(x, y - offset);
        invalidate();
    }

    public void addLineToLassoLineDrawingPath(float x, float y) {
        lassoLineDrawingPath.lineTo(x, y - offset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == NO_BRUSH) {
            return;
        }
        // a dark line under a light one shows on light and dark photos alike
        drawMarks(canvas, Color.argb(170, 0, 0, 0), 4 * density);
        drawMarks(canvas, Color.WHITE, 1.5f * density);
    }

    private void drawMarks(Canvas canvas, int color, float strokeWidth) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        float y = centery - (mode == AUTO_BRUSH ? targetOffset : offset);
        canvas.drawCircle(centerx, centery, 4 * density, paint);
        canvas.drawLine(centerx, centery - 4 * density, centerx, y, paint);
        if (mode == ERASE_BRUSH) {
            canvas.drawCircle(centerx, y, width, paint);
        } else if (mode == AUTO_BRUSH) {
            float r = 12 * density;
            canvas.drawCircle(centerx, y, r, paint);
            canvas.drawLine(centerx - 1.5f * r, y, centerx + 1.5f * r, y, paint);
            canvas.drawLine(centerx, y - 1.5f * r, centerx, y + 1.5f * r, paint);
        } else if (mode == LASSO_BRUSH) {
            canvas.drawPath(lassoLineDrawingPath, paint);
            canvas.drawCircle(centerx, y, 3 * density, paint);
        }
    }
}
