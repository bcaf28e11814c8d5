/*
 * The outline is stored in view coordinates. matrix maps photo pixels to view pixels: fitBitmap
 * sets it, and cropBitmap inverts it to carry the outline back into photo pixels. A new photo or a
 * new view size clears the outline, because it would no longer line up with the photo. Fitting
 * needs a laid-out size, so a photo set before layout is fitted later in onSizeChanged.
 */
package com.syrelio.AllINOneSticker.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted into the view; the finger draws a free-hand outline around the part to
 * keep, closed when the finger lifts. cropBitmap() returns that part at the photo's resolution,
 * transparent outside the outline and trimmed to its bounds.
 */
public class CropingView extends View {
    /**
     * Outline in view pixels, restarted on each touch-down.
     */
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * True once the finger has lifted, and only then is the pale fill drawn inside the outline.
     */
    private boolean closed;

    public CropingView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(255, 64, 129));
        fillPaint.setColor(Color.argb(70, 255, 255, 255));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetBitmap();
        fitBitmap();
    }

    /** Forgets the outline. */
    public void resetBitmap() {
        path.reset();
        closed = false;
        invalidate();
    }

    /** The marked part of the photo; the whole photo when nothing is marked. */
    public Bitmap cropBitmap() {
        if (bitmap == null) {
            return null;
        }
        Path inBitmap = new Path();
        Matrix inverse = new Matrix();
        // If no fit has happened yet, matrix is still identity, so view and photo coordinates
        // coincide.
        matrix.invert(inverse);
        path.transform(inverse, inBitmap);
        RectF bounds = new RectF();
        inBitmap.computeBounds(bounds, true);
        Rect area = new Rect();
        // roundOut grows the bounds to whole pixels. Example: 10.4 to 50.6 becomes 10 to 51, so no
        // edge pixel is lost.
        bounds.roundOut(area);
        // An empty outline (no touch, or a straight stroke with no area) or one wholly off the
        // photo yields a copy of the full photo. intersect also clips an outline that runs past
        // the photo's edges.
        if (bounds.isEmpty() || !area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap result = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the crop's corner lets the path and the photo be drawn in photo coordinates
        // while landing inside the smaller result.
        canvas.translate(-area.left, -area.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The filled path becomes the mask: SRC_IN keeps photo pixels only where the mask is
        // opaque, with soft anti-aliased edges.
        canvas.drawPath(inBitmap, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1000x500 photo in a 400x400 view gives scale 0.4. It shows at 400x200 and is
        // shifted down 100 to centre it.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // an outline drawn over the old fit would not match the new one
        resetBitmap();
        fitBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        if (closed) {
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new outline and drops the old one.
                path.reset();
                path.moveTo(x, y);
                closed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                path.close();
                closed = true;
                break;
            // Any other action, such as a cancel or a second finger, is not consumed and leaves
            // the outline as it is.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
