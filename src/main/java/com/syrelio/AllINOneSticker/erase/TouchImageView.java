/*
 * onTouchEvent tracks one gesture in mode: DRAG after the first finger, PINCH after a second, DRAG
 * again when one of two fingers lifts, and NONE at the end. Every touch-driven change to matrix
 * goes through keepInView, which clamps the translation and then shows the matrix. resetZoom
 * recomputes the fit, and with it the minimum zoom, whenever the bitmap or the view size changes,
 * and this discards any zoom and pan. onTouchEvent returns true for every event, so the view
 * consumes all touches.
 */
package com.syrelio.AllINOneSticker.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a bitmap fitted to the view through its own matrix. Two fingers pinch-zoom and move it;
 * one finger drags it only while pan mode is on. A view point is bitmapPoint * getCurrentZoom()
 * + getTransForm(), so a touch maps back as (touch - translation) / zoom.
 */
public class TouchImageView extends AppCompatImageView {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int PINCH = 2;
    /**
     * Zoom stays between the fit scale and eight times it.
     */
    static final float MAX_ZOOM = 8f;

    private final Matrix matrix = new Matrix();
    /**
     * Reused by every read and write of matrix instead of allocating a new array each time.
     */
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    /**
     * Scale that fits the whole image, and so the lowest zoom allowed. It stays 1 until a fit
     * happens.
     */
    private float fitScale = 1f;
    /**
     * Finger spacing at the last pinch event; the ratio of new to old spacing gives the zoom step.
     */
    private float lastDistance;
    private int mode = NONE;
    /**
     * While false, one finger moves nothing and only a pinch moves the image.
     */
    private boolean pan;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        // One drawable unit per bitmap pixel, whatever the bitmap's density, so the matrix maps
        // bitmap pixels.
        drawable.setTargetDensity(bm.getDensity());
        setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /**
     * Fits the whole image into the view, centred (like FIT_CENTER).
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or without an image, the current matrix is kept; onSizeChanged and
        // setImageBitmap call this again later.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // Example: a 2000x1000 bitmap in a 500x500 area gives fitScale 0.25, showing at 500x250,
        // shifted down 125.
        fitScale = Math.min(viewWidth / width, viewHeight / height);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - width * fitScale) / 2, (viewHeight - height * fitScale) / 2);
        setImageMatrix(matrix);
    }

    /**
     * View pixels per bitmap pixel.
     */
    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only uniform scales and translations are ever applied, so the x scale stands for both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the bitmap's top left corner is, in view pixels.
     */
    public PointF getTransForm() {
        matrix.getValues(values);
        // ImageView draws the matrix inside the padding, so the padding is added to give true view
        // coordinates.
        return new PointF(values[Matrix.MTRANS_X] + getPaddingLeft(), values[Matrix.MTRANS_Y] + getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event);
                    // A pinch scales about, and pans with, the midpoint of the first two pointers.
                    last.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == PINCH && event.getPointerCount() >= 2) {
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    // Skips the scale step when the previous spacing was 0, which would divide by
                    // zero.
                    if (lastDistance > 0) {
                        float zoom = getCurrentZoom();
                        // Example: fitScale 0.25 and zoom 1 with fingers moving from 100 to 300 px
                        // apart wants 3. That is capped at 0.25 * 8 = 2, so the matrix is scaled
                        // by 2 about the midpoint.
                        float newZoom = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, zoom * distance / lastDistance));
                        matrix.postScale(newZoom / zoom, newZoom / zoom, x, y);
                    }
                    // Moving the midpoint also pans, so one pinch zooms and drags at once.
                    matrix.postTranslate(x - last.x, y - last.y);
                    last.set(x, y);
                    lastDistance = distance;
                    keepInView();
                } else if (mode == DRAG && pan) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                    keepInView();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger here, so 2 means exactly one
                // finger remains.
                if (event.getPointerCount() == 2) {
                    // the finger that stays goes on dragging from where it is
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    last.set(event.getX(stays), event.getY(stays));
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A side smaller than the view stays centred; a larger one may not leave a gap at its edges.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            matrix.getValues(values);
            float zoom = values[Matrix.MSCALE_X];
            values[Matrix.MTRANS_X] = fit(values[Matrix.MTRANS_X], getWidth() - getPaddingLeft() - getPaddingRight(), drawable.getIntrinsicWidth() * zoom);
            values[Matrix.MTRANS_Y] = fit(values[Matrix.MTRANS_Y], getHeight() - getPaddingTop() - getPaddingBottom(), drawable.getIntrinsicHeight() * zoom);
            matrix.setValues(values);
        }
        setImageMatrix(matrix);
    }

    private float fit(float trans, float viewSize, float contentSize) {
        // Example: view 500 and content 250 gives 125 whatever was asked. With content 1000, trans
        // is clamped to -500 to 0, so neither edge shows a gap.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        return Math.max(viewSize - contentSize, Math.min(0, trans));
    }
}
