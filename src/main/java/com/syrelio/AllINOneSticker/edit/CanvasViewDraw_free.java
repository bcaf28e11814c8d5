/*
 * Custom view that lays a string of text along a curve the user draws with one finger. A touch
 * down resets the path at the touch point, each move that travels far enough appends a smoothed
 * quadratic segment, and onDraw renders the text along that path with the shared Paint. The public
 * setters change the paint's size, colour, border, shadow and typeface, then invalidate so the
 * next draw uses them. Nothing is drawn until text is set and the finger has moved off its start
 * point.
 */
package com.syrelio.AllINOneSticker.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CanvasViewDraw_free extends View {
	int shadowlayer;
	int textcolor = Color.BLACK;
	Context context;
	String shape;
	Typeface typeface;
	private Paint paint;
	private Canvas canvas;
	private Path path;
	private Bitmap bitmap = null;
	private float lastX;
	private float lastY;
	Boolean freetouch = true;

	public CanvasViewDraw_free(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CanvasViewDraw_free(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CanvasViewDraw_free(final Context context) {
		super(context);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		isHardwareAccelerated();
		this.path = new Path();
		shape = "free";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setTextSize(textsize);
		// Loaded during construction, so this asset must ship with the app or creating the view
		// fails.
		typeface = Typeface.createFromAsset(getContext().getAssets(), "font/f1.ttf");
		paint.setTypeface(typeface);
		// Both offsets are 1px; the radius is 0 and the colour black at construction.
		paint.setShadowLayer(shadowlayer, DEFAULT_FONT_SCALE, DEFAULT_FONT_SCALE, textcolor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

		}

	}

	public void moveToLastPoint() {
		// On lift the path opens a new empty contour at the last accepted point; the drawn curve
		// itself ends at the midpoint of the final segment.
		this.path.moveTo(lastX, lastY);
	}

	private float mLastTouchX;
	private float mLastTouchY;
	private float mPosX;
	private float mPosY;

	private static final int INVALID_POINTER_ID = -1;

	private int mActivePointerId = INVALID_POINTER_ID;

	private ScaleGestureDetector mScaleDetector;

	private float mScaleFactor = 1.f;

	int textstroke = 0;

	public void set_text_Border(int textstroke) {
		this.textstroke = textstroke;
		paint.setStrokeWidth(this.textstroke);
		// A fill-only paint ignores the stroke width, so the border needs the stroke style.
		paint.setStyle(textstroke > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
		invalidate();
	}

	private float startX;
	private float startY;
	float textsize = 50;

	public void set_text_size(final float textsize) {
		this.textsize = textsize;
		paint.setTextSize(this.textsize);
		invalidate();
	}

	public void touchDown(float x, float y) {
		// Clearing the path means each new stroke replaces the previous one; startX and startY let
		// onDraw tell a tap from a drag.
		this.path.reset();
		this.path.moveTo(x, y);
		this.lastX = x;
		this.lastY = y;
		this.startX = x;
		this.startY = y;
	}

	public void set_text_color(int textcolor) {
		this.textcolor = textcolor;
		paint.setColor(this.textcolor);
		invalidate();
	}

	public void set_text_shape(final String shape) {
		// The comparison ignores case, so "FREE" also selects free mode; a null shape throws.
		if (shape.equalsIgnoreCase("free")) {
			freetouch = true;
		} else {
			freetouch = false;
		}
		this.shape = shape;
		invalidate();
	}

	public void set_typeface(Typeface typeface) {
		this.typeface = typeface;
		paint.setTypeface(this.typeface);
		invalidate();
	}

	ArrayList patharray = new ArrayList(9);

	public void touchMove(float x, float y) {
		float dx = Math.abs(x - this.lastX);
		float dy = Math.abs(y - this.lastY);

		// Moves under 20px on both axes are ignored without updating lastX and lastY, so small
		// steps add up until one axis reaches 20. Example: last (100,100), touch (115,130): dy is
		// 30, so a curve with control point (100,100) ends at the midpoint (107.5,115) and last
		// becomes (115,130).
		if ((dx >= 20) || (dy >= 20)) {
			this.path.quadTo(this.lastX,
					this.lastY,
					(x + this.lastX) / 2,
					(y + this.lastY) / 2);
			this.lastX = x;
			this.lastY = y;
		}
	}

	public void set_shadow(int shadowlayer) {
		this.shadowlayer = shadowlayer;
		// The shadow takes the text colour at call time; a later set_text_color does not recolour
		// it.
		paint.setShadowLayer(this.shadowlayer, DEFAULT_FONT_SCALE, DEFAULT_FONT_SCALE, textcolor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// A tap leaves lastX and lastY equal to the start, so a path without segments is not
		// drawn.
		if ((lastX != startX || lastY != startY) && (text != null)) {
			canvas.drawTextOnPath(text, this.path, 0, 0, paint);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Reallocated at full view size on each size change; ARGB_8888 uses 4 bytes per pixel, so
		// 1080x1920 takes about 8.3 MB.
		bitmap = Bitmap.createBitmap(width,
				height,
				Bitmap.Config.ARGB_8888);

		this.canvas = new Canvas(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			// The default branch covers ACTION_DOWN and every action not listed, such as cancel,
			// and each of them restarts the path.
			default:
				touchDown(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				moveToLastPoint();
				invalidate();
				break;
		}
		invalidate();
		// Returning true claims the gesture so that move and up events keep arriving.
		return true;

	}

	public static final float DEFAULT_FONT_SCALE = 1.0f;
	private String text;

	public void setTextDraw(String text) {
		this.text = text;
		invalidate();
	}

}
