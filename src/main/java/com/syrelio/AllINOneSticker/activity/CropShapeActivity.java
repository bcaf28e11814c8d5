/*
 * Builds a sticker by letting the user place a photo beneath a shape template and mask, then
 * turning the three stacked layers into one result bitmap. onCreate takes the photo from the
 * static EditingStickerActivity.originalBitmap and stacks three equally sized image views in a
 * square frame. Touch gestures update the shared matrix that positions the photo. The shape list
 * swaps the template and mask pair. Menu actions capture the three views and pass them to
 * CropBitmap, show the result in a second layout, and store it in the static mybitmap, which the
 * save button writes back and reports through shapeListener.
 */
package com.syrelio.AllINOneSticker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.edit.ColorDialog;
import com.syrelio.AllINOneSticker.edit.CropBitmap;
import com.syrelio.AllINOneSticker.edit.ShapesAdapter;

/**
 * The activity is its own touch handler for the photo view and its own click handler for the
 * buttons, so gesture state and button actions share the fields below.
 */
public class CropShapeActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * cpimg shows the movable photo, and cptemp and cpmask are laid over it at the same size.
     * bitmapimg previews the captured result.
     */
    ImageView cpimg, cptemp, cpmask, fliphbtn, flipvbtn, bitmapimg;
    FrameLayout frame;
    /**
     * l1 is the editing layout and l2 the result preview. Capturing a result switches to l2, and
     * the reset button switches back to l1.
     */
    LinearLayout l1, l2;
    int displayheight, displaywidth;
    int height, width;
    Bitmap temp, mask, mainBitmap;
    RecyclerView shapeRecycler;
    /**
     * Live transform applied to cpimg on every touch event. Drag and zoom rebuild it from
     * savedMatrix, so movement does not compound across move events.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts. Each ACTION_MOVE restores it and then
     * applies the offset or scale measured from the start of the gesture.
     */
    private Matrix savedMatrix = new Matrix();
    // we can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Gesture state: DRAG after one finger goes down, ZOOM after a second finger lands more than
     * 10 px away, and NONE after any finger lifts.
     */
    private int mode = NONE;

    // remember some things for zooming
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling: the midpoint of the first two pointers, recorded when the second
     * pointer goes down.
     */
    private PointF mid = new PointF();
    /**
     * Distance between the first two pointers when the pinch began. It is the denominator of the
     * zoom factor.
     */
    private float oldDist = 1f;
    /**
     * Angle in degrees of the line between the first two pointers, measured at
     * ACTION_POINTER_DOWN. Rotation on move is the current angle minus this value.
     */
    private float d = 0f;
    private float newRot = 0f;
    /**
     * Non-null only from ACTION_POINTER_DOWN until a finger lifts or a new gesture begins.
     * ACTION_MOVE uses it as a flag that a multi-pointer gesture is in progress.
     */
    private float[] lastEvent = null;
    /**
     * Border colour for the colour options. It starts as white and is replaced by whatever the
     * colour dialog reports.
     */
    int color = Color.WHITE;
    TextView shapebtn;
    RelativeLayout.LayoutParams layoutParams;
    int bmheight, bmwidth;
    /**
     * Latest rendered result. It is static, so the menu handlers, the dialog callbacks and the
     * save button all read and write the same bitmap.
     */
    public static Bitmap mybitmap;
    ShapesAdapter shapesAdapter;
    TextView resetbitmap, savebitmap;
    MenuItem flipmenu, cropmenu;
    Bitmap bm,bmRotated;

    public Activity activity;
    ActionBar actionBar;

    /**
     * Held in a static field, so a listener set through any instance is seen by every instance of
     * this activity.
     */
    static MyListener myListener;

    public void setListner(MyListener myListener) {
        this.myListener = myListener;
    }

    public interface MyListener {
        void callback(Uri uri, long id);
    }

    /**
     * Static like myListener. It receives mybitmap when the user saves, or mainBitmap when the
     * user goes back.
     */
    static ShapeListener shapeListener;

    public void setshapeListner(ShapeListener myListener) {
        this.shapeListener = myListener;
    }

    public interface ShapeListener {
        void shapecallback(Bitmap cropbitmap);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar, each view lookup and the display size must be ready before the layout
        // sizes and the matrix below are computed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_shape);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Crop Shape");
        actionBar.setDisplayHomeAsUpEnabled(true);
        activity = this;

        frame = findViewById(R.id.frame);
        l1 = findViewById(R.id.layout1);
        l2 = findViewById(R.id.layout2);
        cpimg = findViewById(R.id.cp_img);
        cptemp = findViewById(R.id.cp_face_template);
        cpmask = findViewById(R.id.cp_imgmask);
        shapeRecycler = findViewById(R.id.shape_recycler);
        shapebtn = findViewById(R.id.change_shape);
        fliphbtn = findViewById(R.id.flip_horizontal);
        flipvbtn = findViewById(R.id.flip_vertical);
        bitmapimg = findViewById(R.id.bitmapimg);
        resetbitmap = findViewById(R.id.resetbitmap);
        savebitmap = findViewById(R.id.savebitmap);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size in pixels decides the side of the square working area.
        displayheight = displayMetrics.heightPixels;
        displaywidth = displayMetrics.widthPixels;

        // Decodes the first template only to record its dimensions in bmheight and bmwidth. The
        // flip actions later overwrite these with the photo's size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
        bmheight = bitmap.getHeight();
        bmwidth = bitmap.getWidth();

        l1.setVisibility(View.VISIBLE);
        // Shared static handoff from the editing screen. It must be non-null here, because its
        // width and height are read below to fit the photo.
        mainBitmap = EditingStickerActivity.originalBitmap;
        BitmapDrawable drawable = new BitmapDrawable(getResources(), mainBitmap);
        Log.e("drawable", "onCreate: " + drawable + "width " + bmwidth + " he " + bmheight + ".. " + mainBitmap);
        cpimg.setImageDrawable(drawable);
        // The first template and mask pair matches position 0 of the shape list, so the screen
        // opens with that shape shown.
        temp = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.s1));
        cptemp.setImageBitmap(temp);
        mask = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.m1));
        cpmask.setImageBitmap(mask);
        Log.e("mask", "onCreate: " + mask.getWidth() + "..." + mask.getHeight());

        // square crop area sized by the shorter screen side
        if (displaywidth < displayheight) {
            // For example, a 1080x1920 portrait display gives a 1080x1080 area, and a 1920x1080
            // landscape display also gives 1080x1080.
            height = displaywidth;
            width = displaywidth;
        } else {
            height = displayheight;
            width = displayheight;
        }
        // The outer frame takes the square size, so the three stacked layers below fill exactly
        // the same region.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, Gravity.CENTER);
        frame.setLayoutParams(layoutParams);

        // One set of layout params is shared by the template, mask and photo views. They overlap
        // pixel for pixel, and their drawing caches come out the same size when captured.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        cptemp.setLayoutParams(layoutParams1);
        cpmask.setLayoutParams(layoutParams1);
        cpimg.setLayoutParams(layoutParams1);
        // start with the photo filling the crop area, centred
        float scale = Math.max((float) width / mainBitmap.getWidth(), (float) height / mainBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - mainBitmap.getWidth() * scale) / 2, (height - mainBitmap.getHeight() * scale) / 2);
        cpimg.setImageMatrix(matrix);
        // Only the photo view reacts to gestures; the template and mask stay fixed over it.
        cpimg.setOnTouchListener(this);

        SetShapeRecycler();

        shapebtn.setOnClickListener(this);
        flipvbtn.setOnClickListener(this);
        fliphbtn.setOnClickListener(this);
        resetbitmap.setOnClickListener(this);
        savebitmap.setOnClickListener(this);
    }

    /**
     * Fills the horizontal shape strip with the twenty mask drawables in order. The index of each
     * item is the position handed to onItemClick.
     */
    public void SetShapeRecycler() {
        Integer[] shapes = {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
                R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8,
                R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12,
                R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16,
                R.drawable.m17, R.drawable.m18, R.drawable.m19, R.drawable.m20};

        shapesAdapter = new ShapesAdapter(CropShapeActivity.this, shapes);
        shapeRecycler.setLayoutManager(new LinearLayoutManager(CropShapeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        shapeRecycler.setItemAnimator(new DefaultItemAnimator());
        shapeRecycler.setAdapter(shapesAdapter);
        shapesAdapter.notifyDataSetChanged();
        // Registered after the adapter is attached. Taps therefore call onItemClickListener with
        // the tapped index.
        shapesAdapter.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Maps list position i to the template s(i+1) and mask m(i+1). Example: position 2 loads s3
     * and m3, matching the third entry of the shapes array. A position outside 0 to 19 leaves temp
     * and mask unchanged, yet they are still pushed to the views below.
     */
    private ShapesAdapter.OnItemClickListener onItemClickListener = new ShapesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            if (pos == 0) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s1);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m1);
            }
            if (pos == 1) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s2);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
            }
            if (pos == 2) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s3);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m3);
            }
            if (pos == 3) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s4);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m4);
            }
            if (pos == 4) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s5);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m5);
            }
            if (pos == 5) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s6);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m6);
            }
            if (pos == 6) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s7);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m7);
            }
            if (pos == 7) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s8);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m8);
            }
            if (pos == 8) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s9);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m9);
            }
            if (pos == 9) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s10);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m10);
            }
            if (pos == 10) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s11);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m11);
            }
            if (pos == 11) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s12);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m12);
            }
            if (pos == 12) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s13);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m13);
            }
            if (pos == 13) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s14);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m14);
            }
            if (pos == 14) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s15);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m15);
            }
            if (pos == 15) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s16);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m16);
            }
            if (pos == 16) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s17);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m17);
            }
            if (pos == 17) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s18);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m18);
            }
            if (pos == 18) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s19);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m19);
            }
            if (pos == 19) {
                temp = BitmapFactory.decodeResource(getResources(), R.drawable.s20);
                mask = BitmapFactory.decodeResource(getResources(), R.drawable.m20);
            }
            // Both overlays are refreshed together, so the template and mask always belong to the
            // same shape.
            cptemp.setImageBitmap(temp);
            cpmask.setImageBitmap(mask);
        }
    };


    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id. These are the buttons registered at the end of
        // onCreate.
        switch (view.getId()) {
            case R.id.change_shape:
                break;
            case R.id.flip_horizontal:
                try {
                    Log.e("hori", "onOptionsItemSelected: " + mainBitmap);
                    Matrix matrix = new Matrix();
                    // A scale of -1 on x mirrors the photo left to right. createBitmap with this
                    // matrix over the full bounds returns a new bitmap of the same width and
                    // height.
                    matrix.preScale(-1, 1);

                    mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
                    // Keeps the recorded photo dimensions in step with the flipped bitmap.
                    bmheight = mainBitmap.getHeight();
                    bmwidth = mainBitmap.getWidth();
                    cpimg.setImageBitmap(mainBitmap);
                } catch (Exception e) {

                }
                break;
            case R.id.flip_vertical:
                try {
                    Log.e("verti", "onOptionsItemSelected: " + mainBitmap);
                    Matrix matrix = new Matrix();
                    // A scale of -1 on y mirrors the photo top to bottom, using the same full-size
                    // createBitmap as the horizontal flip.
                    matrix.preScale(1, -1);

                    mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
                    bmheight = mainBitmap.getHeight();
                    bmwidth = mainBitmap.getWidth();
                    cpimg.setImageBitmap(mainBitmap);
                } catch (Exception e) {

                }
                break;
            case R.id.resetbitmap:
                // Returns to the editing layout and restores both menu items. The photo's matrix
                // and the last mybitmap are left as they were, so editing resumes from the same
                // placement.
                l1.setVisibility(View.VISIBLE);
                l2.setVisibility(View.GONE);
                flipmenu.setVisible(true);
                cropmenu.setVisible(true);
                break;
            case R.id.savebitmap:
                // Hands the result back through the same static field the screen read at start. It
                // also notifies shapeListener, if one is set, before closing.
                EditingStickerActivity.originalBitmap = mybitmap;
                if (shapeListener != null) {
                    shapeListener.shapecallback(mybitmap);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because onTouch is only registered on cpimg.
        ImageView view = (ImageView) v;
        // Masking strips the pointer index bits, so secondary-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture snapshots the current placement. Drag offsets are measured from
                // this touch point.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer starts a pinch only if the fingers are more than 10 px apart.
                // This keeps a near-zero starting distance out of the zoom ratio. Otherwise the
                // mode stays DRAG.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                // Records the first two pointers' coordinates and the starting angle for the
                // rotation step in ACTION_MOVE.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                d = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the whole gesture. After a pinch, the remaining finger does
            // not drag until a new ACTION_DOWN arrives.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Restores the snapshot and applies the full offset from the start point.
                    // Example: a touch at (100,100) now at (130,80) moves the photo by (30,-20)
                    // from where it began.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x; //create horizontal distance
                    float dy = event.getY() - start.y; //create vertical distance
                    matrix.postTranslate(dx, dy); //move the image with the matrix
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Skips scaling when the fingers come within 10 px, leaving the matrix as set
                    // by the previous move.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers that started 100 px apart and are now 150 px apart
                        // scale the snapshot by 1.5 around mid.
                        float scale = (newDist / oldDist); //if scale is 2 the image gets zoomed 2 times
                        matrix.postScale(scale, scale, mid.x, mid.y); //scale around the mid point of the fingers
                    }
                    // Rotation is applied only while a multi-pointer gesture is active and exactly
                    // three pointers are down.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - d;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the view centre scaled by the x scale factor and offset by
                        // the current translation. Example: a 1080 px wide view, sx 1 and tx 0
                        // give a pivot x of 540. The width division is integer.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // Every event reapplies the matrix, and returning true keeps the move and up events of the
        // gesture coming to this handler.
        view.setImageMatrix(matrix);
        return true;
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers. Example: (100,200) and (300,400) give a midpoint of
        // (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers. Example: (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // The angle of the vector from pointer 1 to pointer 0, from atan2, converted to degrees.
        // Example: a delta of (10,10) gives 45, and (-10,0) gives 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the flip and save items so the capture handlers can hide them while the preview
        // shows and the reset button can show them again.
        getMenuInflater().inflate(R.menu.cut_menu_save, menu);
        flipmenu = menu.findItem(R.id.flip);
        cropmenu = menu.findItem(R.id.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The id checks are independent ifs, not else-if. Each branch captures the current layers,
        // builds a result and moves to the preview layout, except the colour branches, which wait
        // for the dialog.
        int id = item.getItemId();
        if (id == R.id.normal) {
            // Each of the three views is cached with its current contents, so the photo is
            // captured at its on-screen placement and all three captures share the frame size.
            cpimg.buildDrawingCache(true);
            cpimg.setDrawingCacheEnabled(true);
            cptemp.buildDrawingCache(true);
            cptemp.setDrawingCacheEnabled(true);
            cpmask.buildDrawingCache(true);
            cpmask.setDrawingCacheEnabled(true);
            // The photo, mask and template captures are passed to CropBitmap.normal in that order.
            // The captures are used before caching is switched off again.
            mybitmap = CropBitmap.normal(cpimg.getDrawingCache(true), cpmask.getDrawingCache(true),
                    cptemp.getDrawingCache(true));
            Log.e("mybitmap", "onOptionsItemSelected: " + mybitmap + "..WIDTH.." + mybitmap.getWidth() + "..height.." + mybitmap.getHeight());
            cpimg.setDrawingCacheEnabled(false);
            cpmask.setDrawingCacheEnabled(false);
            cptemp.setDrawingCacheEnabled(false);
            // Shows the preview layout and hides the flip and save menu items until reset.
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            flipmenu.setVisible(false);
            cropmenu.setVisible(false);
            bitmapimg.setImageBitmap(mybitmap);
        }
        if (id == R.id.glassy) {
            Log.e("done", "onOptionsItemSelected: width .. " + bmwidth + "..height.." + bmheight);
            cpimg.buildDrawingCache(true);
            cpimg.setDrawingCacheEnabled(true);
            cptemp.buildDrawingCache(true);
            cptemp.setDrawingCacheEnabled(true);
            cpmask.buildDrawingCache(true);
            cpmask.setDrawingCacheEnabled(true);
            // Same capture sequence as the normal option, but the layers go to CropBitmap.glassy.
            mybitmap = CropBitmap.glassy(cpimg.getDrawingCache(true), cpmask.getDrawingCache(true),
                    cptemp.getDrawingCache(true));
            Log.e("mybitmap", "onOptionsItemSelected: " + mybitmap + "..WIDTH.." + mybitmap.getWidth() + "..height.." + mybitmap.getHeight());
            cpimg.setDrawingCacheEnabled(false);
            cpmask.setDrawingCacheEnabled(false);
            cptemp.setDrawingCacheEnabled(false);
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            flipmenu.setVisible(false);
            cropmenu.setVisible(false);
            bitmapimg.setImageBitmap(mybitmap);
        }
        if (id == R.id.white) {
            cpimg.buildDrawingCache(true);
            cpimg.setDrawingCacheEnabled(true);
            cptemp.buildDrawingCache(true);
            cptemp.setDrawingCacheEnabled(true);
            cpmask.buildDrawingCache(true);
            cpmask.setDrawingCacheEnabled(true);
            mybitmap = CropBitmap.normal(cpimg.getDrawingCache(true), cpmask.getDrawingCache(true),
                    cptemp.getDrawingCache(true));
            // Builds the normal result, then passes it to setColorBorder with a width argument of
            // 20 and white.
            mybitmap = CropBitmap.setColorBorder(mybitmap, 20, Color.WHITE);
            Log.e("mybitmap", "onOptionsItemSelected: " + mybitmap + "..WIDTH.." + mybitmap.getWidth() + "..height.." + mybitmap.getHeight());
            cpimg.setDrawingCacheEnabled(false);
            cpmask.setDrawingCacheEnabled(false);
            cptemp.setDrawingCacheEnabled(false);
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.VISIBLE);
            flipmenu.setVisible(false);
            cropmenu.setVisible(false);
            bitmapimg.setImageBitmap(mybitmap);
        }
        if (id == R.id.color) {
            cpimg.buildDrawingCache(true);
            cpimg.setDrawingCacheEnabled(true);
            cptemp.buildDrawingCache(true);
            cptemp.setDrawingCacheEnabled(true);
            cpmask.buildDrawingCache(true);
            cpmask.setDrawingCacheEnabled(true);
            // The normal result is built at once. The border is added only when the
            // single-argument colour callback fires.
            mybitmap = CropBitmap.normal(cpimg.getDrawingCache(true), cpmask.getDrawingCache(true),
                    cptemp.getDrawingCache(true));
            ColorDialog mColorDialog;
            mColorDialog = new ColorDialog(CropShapeActivity.this, getResources().getColor(R.color.colorPrimary),
                    new ColorDialog.SelectedColorMethod() {
                        @Override
                        public void onColorSelected(int colorpicker) {
                            // Stores the chosen colour, adds the border to the already captured
                            // mybitmap, and only then switches to the preview.
                            CropShapeActivity.this.color = colorpicker;
                            mybitmap = CropBitmap.setColorBorder(mybitmap, 20, CropShapeActivity.this.color);
                            Log.e("mybitmap", "onOptionsItemSelected: " + mybitmap + "..WIDTH.." + mybitmap.getWidth() + "..height.." + mybitmap.getHeight());
                            cpimg.setDrawingCacheEnabled(false);
                            cpmask.setDrawingCacheEnabled(false);
                            cptemp.setDrawingCacheEnabled(false);
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            flipmenu.setVisible(false);
                            cropmenu.setVisible(false);
                            bitmapimg.setImageBitmap(mybitmap);
                        }

                        @Override
                        public void onColorSelected(int colorpicker, Boolean fromUser) {
                            // This callback only records the colour; it neither adds a border nor
                            // changes the layout.
                            CropShapeActivity.this.color = colorpicker;

                        }
                    });
            mColorDialog.show();
        }

        // Same as the colour option, except the base result comes from CropBitmap.glassy.
        if (id == R.id.glassy_color) {
            cpimg.buildDrawingCache(true);
            cpimg.setDrawingCacheEnabled(true);
            cptemp.buildDrawingCache(true);
            cptemp.setDrawingCacheEnabled(true);
            cpmask.buildDrawingCache(true);
            cpmask.setDrawingCacheEnabled(true);
            mybitmap = CropBitmap.glassy(cpimg.getDrawingCache(true), cpmask.getDrawingCache(true),
                    cptemp.getDrawingCache(true));
            ColorDialog mColorDialog;
            mColorDialog = new ColorDialog(CropShapeActivity.this, getResources().getColor(R.color.colorPrimary),
                    new ColorDialog.SelectedColorMethod() {
                        @Override
                        public void onColorSelected(int colorpicker) {
                            CropShapeActivity.this.color = colorpicker;
                            mybitmap = CropBitmap.setColorBorder(mybitmap, 20, CropShapeActivity.this.color);
                            Log.e("mybitmap", "onOptionsItemSelected: " + mybitmap + "..WIDTH.." + mybitmap.getWidth() + "..height.." + mybitmap.getHeight());
                            cpimg.setDrawingCacheEnabled(false);
                            cpmask.setDrawingCacheEnabled(false);
                            cptemp.setDrawingCacheEnabled(false);
                            l1.setVisibility(View.GONE);
                            l2.setVisibility(View.VISIBLE);
                            flipmenu.setVisible(false);
                            cropmenu.setVisible(false);
                            bitmapimg.setImageBitmap(mybitmap);
                        }

                        @Override
                        public void onColorSelected(int colorpicker, Boolean fromUser) {
                            CropShapeActivity.this.color = colorpicker;

                        }
                    });
            mColorDialog.show();
        }
        // Performs the same horizontal flip as the on-screen button when a menu item carries this
        // id.
        if (id == R.id.flip_horizontal) {
            try {
                Log.e("hori", "onOptionsItemSelected: " + mainBitmap);
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);

                mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
                bmheight = mainBitmap.getHeight();
                bmwidth = mainBitmap.getWidth();
                cpimg.setImageBitmap(mainBitmap);
            } catch (Exception e) {

            }
        }
        // Performs the same vertical flip as the on-screen button when a menu item carries this
        // id.
        if (id == R.id.flip_vertical) {
            try {
                Log.e("verti", "onOptionsItemSelected: " + mainBitmap);
                Matrix matrix = new Matrix();
                matrix.preScale(1, -1);

                mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
                bmheight = mainBitmap.getHeight();
                bmwidth = mainBitmap.getWidth();
                cpimg.setImageBitmap(mainBitmap);
            } catch (Exception e) {

            }
        }
        // The toolbar up arrow goes through onBackPressed, so it reports mainBitmap to
        // shapeListener in the same way as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving without saving hands shapeListener mainBitmap, including any flips, rather than the
     * cropped mybitmap. EditingStickerActivity.originalBitmap is not written here.
     */
    @Override
    public void onBackPressed() {
        if (shapeListener != null) {
            shapeListener.shapecallback(mainBitmap);
        }
        super.onBackPressed();
    }
}
