/*
 * Draws a square HSV color picker and updates its color from touches. A central disc maps angle to
 * hue and distance from the center to saturation, and it is rendered into a bitmap each time the
 * size changes. The right half of a surrounding ring shows a black-to-full-color gradient for
 * value, and the left half is filled with the current color. All drawing and touch handling read
 * and write one shared hsv array. Every radius is set in onSizeChanged, which must run before
 * onDraw. The chosen value is marked by a line across the ring and, when the border band is wider
 * than zero, by a triangle just outside it.
 */
package com.syrelio.AllINOneSticker.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    /**
     * Thickness of the band outside the ring where the triangle pointer sits. It is 4% of the
     * width, so it is 0 below a width of 25, and the triangle is then skipped.
     */
    private int borderWidth;

    /**
     * Inner and outer radii of the value ring; on the right half, touches beyond innerRadius set
     * value.
     */
    private int innerRadius;
    private int outerRadius;

    private Paint linePaint;
    private Paint shadePaint;

    /**
     * Turns the per-draw shade gradient by 270 degrees about the center, so its first stop lies at
     * the top of the ring instead of at the right.
     */
    private Matrix rotationMatrix;

    /**
     * Hue/saturation disc with a diameter of 2 * wheelRadius, drawn centered in onDraw.
     */
    private Bitmap wheelBitmap;

    private int ringWidth;

    private Paint wheelPaint;

    private int wheelRadius;
    /**
     * Empty gap between the disc and the ring; touches there change nothing.
     */
    private int ringGap;
    private int padding;
    private Paint huePaint;
    /**
     * Left half-ring, filled with the current color; shadePath is the right half-ring that holds
     * the value gradient.
     */
    private Path huePath;
    private Path shadePath;
    private RectF indicatorRect;
    private Paint indicatorPaint;
    private Path trianglePath;
    private Paint trianglePaint;
    private RectF outerRect;
    private RectF innerRect;

    /**
     * Current color as hue in degrees (0..360), then saturation and value (each 0..1); it starts
     * as white. State restore replaces this array with the one from the bundle.
     */
    private float[] hsv = {0.0f, 0.0f, 1.0f};

    /**
     * @param context Context to use
     */
    public ColorPicker(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Creates a bitmap displaying the color wheel.
     *
     * @return the bitmap displaying the color wheel
     */
    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Stop i sits at angle i*30 and gets hue (180 + i*30) mod 360, so the right edge (angle 0)
        // is hue 180. With 13 stops the last one lands at 360 degrees and must equal the first for
        // the sweep to close.
        int[] wheelColors = new int[13];
        float hsv[] = {0f, 1f, 1f};

        for (int i = 0; i < wheelColors.length; i++) {
            hsv[0] = (180 + i * 30) % 360;
            wheelColors[i] = Color.HSVToColor(hsv);
        }

        wheelColors[12] = wheelColors[0];

        float cX = width / 2;
        float cY = height / 2;

        SweepGradient sweepGradient = new SweepGradient(cX, cY, wheelColors, null);
        // The radial layer fades from opaque white at the center to transparent at wheelRadius and
        // is drawn over the hue sweep. Saturation therefore rises from 0 at the center to 1 at the
        // rim, matching how onTouchEvent reads distance as saturation.
        RadialGradient radialGradient = new RadialGradient(cX, cY, wheelRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(cX, cY, wheelRadius, wheelPaint);

        return bitmap;
    }

    /**
     * Init all the paints.
     */
    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2);
        indicatorPaint.setARGB(128, 0, 0, 0);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        trianglePaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setDither(true);

        huePaint = new Paint();
        huePaint.setAntiAlias(true);

        huePath = new Path();
        shadePath = new Path();
        trianglePath = new Path();
        outerRect = new RectF();
        innerRect = new RectF();
        indicatorRect = new RectF();
    }

    /**
     * Draw the triangle pointer.
     *
     * @param canvas the canvas to draw on
     */
    private void drawTriangle(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // Maps value 0..1 to an angle from -PI/2 (top) through 0 (right) to PI/2 (bottom), the
        // same mapping onDraw uses for its line and the inverse of onTouchEvent; value 0.5 points
        // straight right.
        double angle = (hsv[2] - 0.5f) * Math.PI;
        // angular half-width of the pointer base, in radians
        double A = 0.032724923474893676;
        double angle1 = angle + A;
        double angle2 = angle - A;

        // Tip A touches the outer edge of the ring, while B and C sit borderWidth further out on
        // either side, so the triangle points inward.
        float xA = (float) (Math.cos(angle) * outerRadius) + x;
        float yA = (float) (Math.sin(angle) * outerRadius) + y;

        float xB = (float) (Math.cos(angle1) * (outerRadius + borderWidth)) + x;
        float yB = (float) (Math.sin(angle1) * (outerRadius + borderWidth)) + y;

        float xC = (float) (Math.cos(angle2) * (outerRadius + borderWidth)) + x;
        float yC = (float) (Math.sin(angle2) * (outerRadius + borderWidth)) + y;

        trianglePath.reset();
        trianglePath.moveTo(xA, yA);
        trianglePath.lineTo(xB, yB);
        trianglePath.lineTo(xC, yC);
        trianglePath.lineTo(xA, yA);

        // The same path and paint are used twice: first filled with the current color, then
        // outlined in black.
        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);

        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, trianglePaint);
    }

    /**
     * Get the current color of the color picker.
     *
     * @return the color
     */
    public int getColor() {
        // HSVToColor yields an opaque color, so any alpha given to setColor is not returned here.
        return Color.HSVToColor(hsv);
    }

    /**
     * The shade gradient depends on the current hue and saturation, so it is allocated on every
     * draw; the annotation quiets the lint check for that.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        // Draw color wheel:
        canvas.drawBitmap(wheelBitmap, x - wheelRadius, y - wheelRadius, null);

        // Draw hue slice:
        huePaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(huePath, huePaint);

        // Draw hue gradient slice:
        float[] hsvTmp = {hsv[0], hsv[1], 1f};
        // Stops are spread evenly over the full circle: black at 0 degrees, the fully bright hue
        // at 180 and white at 360. After rotationMatrix turns them by 270 degrees, the right half
        // covered by shadePath runs from black at the top to the bright hue at the bottom.
        SweepGradient sweepGradient = new SweepGradient(x, y, new int[]{Color.BLACK, Color.HSVToColor(hsvTmp), Color.WHITE}, null);
        sweepGradient.setLocalMatrix(rotationMatrix);
        shadePaint.setShader(sweepGradient);
        canvas.drawPath(shadePath, shadePaint);

        // Draw indicator for color wheel:
        double cX = -Math.cos((float) Math.toRadians(hsv[0])) * hsv[1] * wheelRadius;
        // The offset from the center is negated to match the 180 degree shift used in the wheel
        // bitmap and in onTouchEvent; hue 180 at full saturation sits at the right rim.
        double cY = -Math.sin((float) Math.toRadians(hsv[0])) * hsv[1] * wheelRadius;
        // This is the indicator's diameter, 7.5% of wheelRadius, and the circle is centered on the
        // offset point; with wheelRadius 145 it is about 10.9 pixels.
        float radius = wheelRadius * 0.075f;

        // The offset and the corner are truncated to whole pixels before the box is built.
        float left = (int) ((int) cX + x - radius / 2);
        float top = (int) ((int) cY + y - radius / 2);
        indicatorRect.set(left, top, left + radius, top + radius);

        canvas.drawOval(indicatorRect, indicatorPaint);

        // Draw line to show the grey used to calculate the triangle color:
        linePaint.setColor(Color.HSVToColor(new float[]{0, 0, 1f - hsv[2]}));

        // The line crosses the ring at the value angle in a gray of level 1 - value, to contrast
        // with the gradient beneath; value 0.25 gives -PI/4, up and to the right.
        double valueAngle = (hsv[2] - 0.5f) * Math.PI;
        float cos = (float) Math.cos(valueAngle);
        float sin = (float) Math.sin(valueAngle);

        canvas.drawLine(x + innerRadius * cos, y + innerRadius * sin, x + outerRadius * cos, y + outerRadius * sin, linePaint);

        // Draw triangle:
        if (borderWidth > 0) {
            drawTriangle(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the two spec sizes and ignores the spec modes, so the measured size
        // is square and the radii computed from the width also fit the height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle produced by onSaveInstanceState carries the color; any other state goes to
        // the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys "color" and "super" must match the ones read in onRestoreInstanceState.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        int x = newWidth / 2;
        int y = newHeight / 2;

        // All spacing is a percentage of the new width, using integer division. Width 500 gives a
        // gap of 25, padding 10, border 20 and ring 50. So outerRadius = 250 - 10 - 20 = 220,
        // innerRadius = 170 and wheelRadius = 145.
        ringGap = 5 * newWidth / 100;
        padding = 2 * newWidth / 100;
        borderWidth = 4 * newWidth / 100;
        ringWidth = 10 * newWidth / 100;

        outerRadius = (x - padding - borderWidth);
        innerRadius = (outerRadius - ringWidth);
        wheelRadius = (innerRadius - ringGap);

        outerRect.set(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        innerRect.set(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);

        wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, x, y);

        // The paths are rebuilt for the new size.
        huePath.reset();
        shadePath.reset();
        // A negative sweep runs counterclockwise, and arcTo joins each arc to the previous point
        // with a line. huePath goes from the top of the outer circle through the left to the
        // bottom, then back up the inner circle through the left, enclosing the left half-ring;
        // shadePath mirrors this on the right.
        huePath.arcTo(outerRect, 270, -180);
        huePath.arcTo(innerRect, 90, 180);

        shadePath.arcTo(outerRect, 270, 180);
        shadePath.arcTo(innerRect, 90, -180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only down and move events change the color; returning true on ACTION_DOWN keeps the
        // following move events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();

                int cX = x - getWidth() / 2;
                int cY = y - getHeight() / 2;

                double d = Math.sqrt(cX * cX + cY * cY);

                if (d <= wheelRadius) {
                    // atan2 gives -180..180 degrees measured from the right, and adding 180 turns
                    // that into hue 0..360. A touch directly right of the center is therefore hue
                    // 180, matching the wheel bitmap.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(cY, cX)) + 180);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                    invalidate();
                    return true;
                }

                // Touches on the left half, and in the gap between disc and ring, are consumed
                // without changing the color.
                if (x < getWidth() / 2 || d < innerRadius) {
                    return true;
                }

                // With x on the right half, atan2 lies in -PI/2..PI/2, so val runs from 0 at the
                // top through 0.5 straight right to 1 at the bottom. A touch 45 degrees below
                // horizontal gives 0.25 + 0.5 = 0.75.
                double val = Math.atan2(cY, cX) / Math.PI + 0.5f;
                val = Math.max(0, Math.min(1, val));

                hsv[2] = (float) val;

                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set the color of the color picker.
     *
     * @param color the color to set
     */
    public void setColor(int color) {
        // Writes into the shared hsv array in place; the alpha of the given color is dropped.
        Color.colorToHSV(color, hsv);
    }
}
