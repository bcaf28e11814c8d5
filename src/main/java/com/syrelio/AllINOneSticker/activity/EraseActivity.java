/*
 * Cuts a sticker out of a bitmap by erasing with a brush, restoring erased pixels, keeping only a
 * lasso-drawn region, or clearing a tapped color either as a connected area or across the whole
 * image, then hands the result to a static FreehandListener. The input is fitted to the screen as
 * resizedBitmap, and edits go onto bitmapMaster through canvasMaster. Touch points are mapped from
 * view to bitmap space using the image view's zoom and translation. Each committed edit becomes
 * one entry spread over four parallel lists (path, kind, brush size, cleared pixels), and undo,
 * redo and the undo limit rebuild the picture by replaying them over lastEditedBitmap. On share,
 * the edits are carried onto the full-size original through an alpha mask before the listener gets
 * the bitmap and the activity finishes.
 */
package com.syrelio.AllINOneSticker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.erase.BrushView;
import com.syrelio.AllINOneSticker.erase.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class EraseActivity extends AppCompatActivity {
    /**
     * Result of the last share, sized to the original when the working copy was scaled down. It is
     * a static field, so it stays set after finish().
     */
    public static Bitmap highResolutionOutput;
    /**
     * Brush shapes passed to brush.setMode. ZOOM, 5, is also stored in MODE while a multi-finger
     * gesture is handled.
     */
    static final int NO_BRUSH = 0;
    static final int ERASE_BRUSH = 1;
    static final int AUTO_BRUSH = 2;
    static final int LASSO_BRUSH = 3;
    static final int TARGET_AREA = 4;
    static final int ZOOM = 5;
    static final int TARGET = 6;
    static final int LASSO = 7;
    static final int RED = 1;
    static final int GREEN = 2;
    /**
     * NONE is the idle MODE value. ERASE and REDRAW, with TARGET and LASSO above, are the entry
     * kinds stored in the erasing list. REDRAW and TARGET_COLOR also serve as DRAWING_MODE values,
     * next to ERASE_BRUSH, TARGET_AREA and LASSO.
     */
    static final int NONE = 0;
    static final int ERASE = 1;
    static final int TARGET_COLOR = 3;
    static final int REDRAW = 2;

    /**
     * Set through the static setfreeListner, so it can be assigned without an instance. Share
     * passes it the edited bitmap and back passes the unedited one.
     */
    static FreehandListener freehandListener;
    final int CAMERA_REQUEST = 2;
    final int LIBRARY_REQUEST = 1;
    final int JPEG = 2;
    final int PNG = 1;
    /**
     * Brush width is MIN_BRUSH_SIZE plus the width slider's progress, so with BRUSH_WIDTH_RANGE
     * 150 it spans 20 to 170 screen pixels. The offset slider runs from 0 to 350 and the tolerance
     * slider from 0 to MAX_THRESHOLD 50.
     */
    final float MIN_BRUSH_SIZE = 20;
    final int MAX_THRESHOLD = 50;
    final int MIN_OFFSET_SIZE = 270;
    final int BRUSH_WIDTH_RANGE = 150;
    final int BRUSH_OFFSET_RANGE = 350;
    /**
     * Upward shift in screen pixels applied to taps in the two target modes, set in setUiSize to
     * 66 times the integer density.
     */
    public float TARGET_OFFSET;
    public boolean softEdge;
    public boolean isPanning;
    MediaScannerConnection msConn;
    LinearLayout topBar, bottomBar, bottomBar1;
    Button zoomAndPanBtn, softedgeButton, reDrawBtn, targetAreaBtn,
            eraseBtn, lassoBtn;
    ImageButton shareBtn, redoBtn, undoBtn, resetBtn, fitBtn, trans_button, black_button, whitebutton, bg_button;
    BrushView brush;
    TouchImageView drawingImageView;
    RelativeLayout imageViewContainer;
    /**
     * True only when resizeBitmapByCanvas drew a scaled copy. makeHighResolutionOutput then maps
     * the edits back onto originalBitmap instead of copying bitmapMaster.
     */
    boolean isImageResized;
    LinearLayout mainLayout, widthContainer, thresholdContainer, bg_buttons_container;
    /**
     * Stroke width in bitmap pixels, computed at each stroke start as BRUSH_SIZE divided by the
     * zoom.
     */
    int UPDATED_BRUSH_SIZE;
    /**
     * Pixels cleared by the current fill or color replacement. When the entry is committed, the
     * vector is handed to targetPointsArray and a new one is created.
     */
    Vector<Point> targetPoints;
    /**
     * originalBitmap is the full-size input, and uneditedBitmap is the same reference, returned on
     * back. resizedBitmap is the screen-size copy that restore strokes read from. bitmapMaster is
     * shown and drawn on through canvasMaster. lastEditedBitmap is the base that history is
     * replayed over.
     */
    Bitmap originalBitmap, uneditedBitmap, resizedBitmap, bitmapMaster, lastEditedBitmap;
    Canvas canvasMaster;
    int imageViewWidth, imageViewHeight;
    private Path drawingPath;
    Point mainViewSize;
    boolean isWhiteCheckBackground, isSetBitmapAfterImageImport,
            isTouchOnBitmap, isAsyncExecuteForThresholdChange, isBitmapUpdated, wasImageSaved;
    int density;
    int lassoStartX, lassoStartY;
    int targetValueX, targetValueY;
    /**
     * Brush diameter in screen pixels, and the distance the drawing point sits above the finger.
     * The sliders change both.
     */
    float BRUSH_SIZE = 70;
    int OFFSET = 200;
    private ProgressBar spinner;
    String original, imagePath;
    /**
     * Current tool: ERASE_BRUSH, REDRAW, TARGET_AREA, TARGET_COLOR or LASSO. It decides what
     * touches do and which kind a new entry gets.
     */
    int DRAWING_MODE = 1;
    /**
     * Number of move events after which a stroke goes on drawing even with more than one finger
     * down. Before that, a second finger turns the gesture into zoom and drops the stroke.
     */
    int INITIAL_DRAWING_COUNT_LIMIT = 20;
    int INITIAL_DRAWING_COUNT, SAVE_COUNT = 0;
    boolean IS_MULTIPLE_TOUCH_ERASING;
    boolean isCheckBackGroundSet;
    /**
     * Largest per-channel difference for which compareColor treats two colors as equal. It is set
     * from the tolerance slider and reset to 25 on each target-area tap.
     */
    int TOLERANCE = 50;

    Uri source;
    int TopBarButtonGap = 0;
    /**
     * MODE is 1 during a one-finger drawing gesture, ZOOM during a multi-finger one and NONE
     * otherwise. Fit, share, undo and redo act only when it is NONE.
     */
    int MODE = NONE;
    int UNDO_LIMIT = 10;
    float lastx, lasty, currentx, currenty;
    /**
     * History is four parallel lists indexed alike: paths, erasing, brushSizes and
     * targetPointsArray. Entry i holds a stroke path, its kind, its width in bitmap pixels and the
     * pixels it cleared. The redo lists mirror them for undone entries.
     */
    Vector<Integer> brushSizes = new Vector<>();
    Vector<Integer> erasing = new Vector<>();

    private ArrayList<Path> paths = new ArrayList<>();

    private ArrayList<Path> redoPaths = new ArrayList<>();
    Vector<Integer> redoErasing = new Vector<>();
    Vector<Integer> redoBrushSizes = new Vector<>();
    SeekBar widthSeekBar, offsetSeekBar, thresholdSeekBar;

    private ArrayList<Vector<Point>> targetPointsArray = new ArrayList<>();
    private ArrayList<Vector<Point>> redoTargetPointsArray = new ArrayList<>();

    /*
                 setup for activity
                */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_erase);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The spinner stays hidden until a flood fill runs.
        spinner = findViewById(R.id.progressBar);
        spinner.setVisibility(View.INVISIBLE);

        // Runs first so that drawingPath and targetPoints exist before setBitMap or any touch uses
        // them.
        AllocateVariable();
        mainLayout = findViewById(R.id.mainLayOut);
        widthContainer = findViewById(R.id.widthcontainer);
        thresholdContainer = findViewById(R.id.thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);

        bg_buttons_container = findViewById(R.id.bg_buttons);
        drawingImageView = findViewById(R.id.drawingImageView);
        brush = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.topBar);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar1 = findViewById(R.id.bottomBar1);
        imageViewContainer = findViewById(R.id.imageViewContainer);
        fitBtn = findViewById(R.id.fitBtn);
        resetBtn = findViewById(R.id.resetBtn);
        shareBtn = findViewById(R.id.shareBtn);
        undoBtn = findViewById(R.id.undoBtn);
        redoBtn = findViewById(R.id.redoBtn);
        lassoBtn = findViewById(R.id.lassoBtn);

        eraseBtn = findViewById(R.id.eraseBtn);

        reDrawBtn = findViewById(R.id.restoreBtn);

        targetAreaBtn = findViewById(R.id.targetAreaBtn);
        softedgeButton = findViewById(R.id.softEdge);
        zoomAndPanBtn = findViewById(R.id.zoomBtn);
        trans_button = findViewById(R.id.trans_button);
        whitebutton = findViewById(R.id.white_button);
        black_button = findViewById(R.id.black_button);


        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);

        bg_button = findViewById(R.id.bg_button);

        bg_button.setOnClickListener(new BackgroundButtonClickListener());
        trans_button.setOnClickListener(new TransparentButtonClickListener());
        black_button.setOnClickListener(new BlackButtonClickListener());
        whitebutton.setOnClickListener(new WhiteButtonClickListener());


        // Must run before setBitMap, because resizeBitmapByCanvas sizes the working copy from
        // imageViewWidth and imageViewHeight. It must also run before updateBrush, which uses
        // mainViewSize.
        setUiSize();
        setOnClickActionsMethods();

        getIntent().getExtras();
        original = "  ";
        Log.e("original", "" + original + "  ::");
        // The image to edit comes from EditingStickerActivity's static originalBitmap. Setting
        // wasImageSaved to true makes setBitMap first try the last edit saved in internal storage.
        originalBitmap = EditingStickerActivity.originalBitmap;
        uneditedBitmap = originalBitmap;
        wasImageSaved = true;
        // setBitMap also clears history and enters erase mode, so the width slider shows at start.
        setBitMap();

        // Places the brush marker at the screen centre before any touch.
        updateBrush(mainViewSize.x / 2, mainViewSize.y / 2);
        drawingImageView.setOnTouchListener(new mainTouchListner());
        widthSeekBar.setMax(BRUSH_WIDTH_RANGE);
        // Each progress value is set before its listener is attached, so these starting values
        // fire no callback. Width progress is 70 minus 20, which is 50; the listener would map it
        // back to a brush of 70.
        widthSeekBar.setProgress((int) (BRUSH_SIZE - MIN_BRUSH_SIZE));
        widthSeekBar.setOnSeekBarChangeListener(new brushSizeChangeListner());

        offsetSeekBar.setMax(BRUSH_OFFSET_RANGE);
        offsetSeekBar.setProgress(OFFSET);
        offsetSeekBar.setOnSeekBarChangeListener(new offsetChangeListner());

        thresholdSeekBar.setMax(MAX_THRESHOLD);
        // The tolerance slider starts at 25, the middle of 0 to 50, which is also the value a
        // target-area tap sets.
        thresholdSeekBar.setProgress(MAX_THRESHOLD / 2);
        thresholdSeekBar.setOnSeekBarChangeListener(new toleranceSeekbarListner());
    }

    /*
         * allocate the variables*/
    private void AllocateVariable() {
        drawingPath = new Path();
        targetPoints = new Vector<>();
    }

    /*
    * set up ui for any device*/
    public void setUiSize() {

        // The image view is taken to fill the whole display, so imageViewWidth and imageViewHeight
        // equal the display size reported by getSize.
        Display newDisplay = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        newDisplay.getSize(mainViewSize);

        // Density is truncated to an int, so a density of 2.75 gives 2 and a TARGET_OFFSET of 132
        // pixels.
        density = (int) this.getResources().getDisplayMetrics().density;
        TARGET_OFFSET = 66 * density;

        Rect r = new Rect();
        Window w = getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        imageViewWidth = mainViewSize.x;
        imageViewHeight = mainViewSize.y;
    }

    /*
    * set onclick listeners to the view buttons */
    public void setOnClickActionsMethods() {

        fitBtn.setOnClickListener(new FitButtonClickListener());
        resetBtn.setOnClickListener(new ResetButtonClickListener());
        undoBtn.setOnClickListener(new UndoButtonClickListener());
        redoBtn.setOnClickListener(new RedoButtonClickListener());
        shareBtn.setOnClickListener(new ShareButtonClickListener());

        lassoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lassoBtnClicked();
            }
        });

        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eraseBtnClicked();
            }
        });
        reDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reDrawBtnClicked();
            }
        });
        targetAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetAreaBtnClicked();
            }
        });
        softedgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the blur radius between 10 and 1. The new radius applies to all later
                // live strokes and to every replay.
                if (softEdge)
                    softEdge = false;
                else
                    softEdge = true;
            }
        });
        zoomAndPanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomAndPanBtnClicked();
            }
        });

    }

    /**
     * Queries the media store's DATA column for the URI and returns the first row's value. The
     * finally block closes the cursor whether or not the read succeeds.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {

            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the ORIENTATION value from the first row, or -1 when the query finds no row.
     */
    public static int getOrientation(Context ctx, Uri uri) {
        int result = -1;
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null,
                null);

        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);

                return result;
            }
            cursor.close();
        } finally {
            cursor.close();
        }

        return -1;
    }

    /*
    * these call backs are for different button click */
    public void fitBtnClicked() {
        // Resets the view's zoom only when no gesture is in progress.
        if (MODE == NONE) {
            drawingImageView.resetZoom();
        }
    }

    public void resetBtnClicked() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 200);

        // Asks for confirmation first; "No" only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setMessage("Progress will be lost. Are you sure?");
        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Yes" clears all history and redo lists and repaints the screen-size original. A
                // fresh copy of that original then becomes the replay base, so later rebuilds
                // cannot bring back older edits.
                resetPathArrays();

                canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                if (lastEditedBitmap != null) {
                    lastEditedBitmap.recycle();
                    lastEditedBitmap = null;
                }
                // A copy is taken instead of sharing resizedBitmap, because the undo limit draws
                // into lastEditedBitmap while restore strokes read resizedBitmap.
                lastEditedBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);
                drawingImageView.invalidate();
                undoBtn.setEnabled(false);
                redoBtn.setEnabled(false);
                // Clearing the flag stops the tolerance slider from redoing a fill that no longer
                // exists.
                isBitmapUpdated = false;
            }
        });

        builder.show();
    }

    /**
     * Empties every history and redo list at once, which keeps their indices aligned, and disables
     * both buttons.
     */
    public void resetPathArrays() {
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);

        targetPointsArray.clear();
        redoTargetPointsArray.clear();

        paths.clear();
        brushSizes.clear();
        erasing.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();
    }

    /**
     * Called whenever a new entry is made, because redo only applies right after undo.
     */
    public void resetRedoPathArrays() {
        redoBtn.setEnabled(false);
        redoTargetPointsArray.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
        redoErasing.clear();
    }

    public void shareBtnClicked() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 200);
        // Runs only when no gesture is in progress.
        if (MODE == NONE) {
            // In restore mode bitmapMaster carries the tinted overlay. UpdateCanvas(true) rebuilds
            // it clean for the output. The next steps put the overlay back: the clean image is
            // copied, the original is drawn and tinted green, and the copy is laid on top, so only
            // erased areas look tinted.
            if (DRAWING_MODE == REDRAW) {
                UpdateCanvas(true);
                makeHighResolutionOutput();

                Bitmap canvasHistory = bitmapMaster.copy(bitmapMaster.getConfig(), false);
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(canvasHistory, 0, 0, null);
            } else
                makeHighResolutionOutput();
            Log.e("intex", "intent");
            if (freehandListener != null) {
                Bitmap bmpscale = Bitmap.createScaledBitmap(highResolutionOutput, highResolutionOutput.getWidth(), highResolutionOutput.getHeight(), false);
                freehandListener.freecallback(bmpscale);
            }
            // The activity closes as soon as the listener has the result.
            finish();
        }
    }

    public void undoBtnClicked() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                undoBtn.setImageResource(R.drawable.ic_undo);
            }
        }, 200);
        if (MODE == NONE) {
            // Cleared so that the tolerance slider cannot redo a fill that was just undone.
            isBitmapUpdated = false;
            // Moves the newest entry of all four lists onto the redo lists. With three entries,
            // index 2 is moved. Undo is disabled when the moved entry was the only one.
            int index = paths.size();
            if (index != 0) {
                if (index == 1) {
                    undoBtn.setEnabled(false);
                }
                int targetArrayIndex = index - 1;
                redoTargetPointsArray.add(targetPointsArray.remove(targetArrayIndex));
                redoPaths.add(paths.remove(targetArrayIndex));

                redoErasing.add(erasing.remove(targetArrayIndex));
                redoBrushSizes.add(brushSizes.remove(targetArrayIndex));
                if (!redoBtn.isEnabled()) {
                    redoBtn.setEnabled(true);
                }
                // Replays the remaining entries over lastEditedBitmap, which is how the undone
                // edit disappears from the screen.
                UpdateCanvas(false);

            }
        }
    }

    public void redoBtnClicked() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                redoBtn.setImageResource(R.drawable.ic_redo);
            }
        }, 200);
        if (MODE == NONE) {
            isBitmapUpdated = false;
            // The redo lists act as a stack. The entry undo moved there last comes back first and
            // is appended as the newest history entry.
            int index = redoPaths.size();
            if (index != 0) {
                if (index == 1) {
                    redoBtn.setEnabled(false);
                }
                int targetArrayIndex = index - 1;
                targetPointsArray.add(redoTargetPointsArray.remove(targetArrayIndex));
                paths.add(redoPaths.remove(targetArrayIndex));

                erasing.add(redoErasing.remove(targetArrayIndex));
                brushSizes.add(redoBrushSizes.remove(targetArrayIndex));
                if (!undoBtn.isEnabled()) {
                    undoBtn.setEnabled(true);
                }
                UpdateCanvas(false);
            }
        }
    }

    public void lassoBtnClicked() {
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        // DRAWING_MODE changes before UpdateCanvas, which adds the restore overlay only while the
        // mode is REDRAW, so the rebuild comes out without the tint.
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = LASSO;
            UpdateCanvas(false);
        }
        // Leaving pan mode lets the touch listener draw again.
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = LASSO;
        changeBackground(LASSO);
        brush.setMode(LASSO_BRUSH);
        brush.invalidate();
    }

    public void eraseBtnClicked() {
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        // Leaving REDRAW rebuilds the canvas to remove the overlay.
        if (DRAWING_MODE == REDRAW) {
            DRAWING_MODE = ERASE_BRUSH;
            UpdateCanvas(false);
        }
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = ERASE_BRUSH;
        changeBackground(ERASE);
        brush.setMode(ERASE_BRUSH);
        brush.invalidate();
    }

    public void reDrawBtnClicked() {
        // On entering restore mode, the current image is copied, the screen-size original is drawn
        // under it, a tint is laid over that, and the copy is drawn on top. Opaque pixels stay as
        // they were, while erased areas show the tinted original, marking what a restore stroke
        // would bring back.
        if (DRAWING_MODE != REDRAW) {
            Bitmap canvasHistory = bitmapMaster.copy(bitmapMaster.getConfig(), false);
            try {
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.parseColor("#9ed60a0d"));
                canvasMaster.drawBitmap(canvasHistory, 0, 0, null);
            } catch (Exception e) {
            }
        }
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        drawingImageView.setPan(false);
        isPanning = false;
        DRAWING_MODE = REDRAW;
        changeBackground(REDRAW);
        // Restore strokes use the erase brush shape for the marker.
        brush.setMode(ERASE_BRUSH);
        brush.invalidate();
    }

    public void targetAreaBtnClicked() {
        // Entering this mode from another tool clears isBitmapUpdated, so the tolerance slider
        // does nothing until a tap here has made a fill.
        if (DRAWING_MODE != TARGET_AREA) {
            isBitmapUpdated = false;
        }
        // The width slider gives way to the tolerance slider, because fills use TOLERANCE, not
        // brush size.
        widthContainer.setVisibility(View.INVISIBLE);
        thresholdContainer.setVisibility(View.VISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);

        // As with the other tools, the mode is set before the rebuild so the restore overlay is
        // not drawn back.
        if (DRAWING_MODE == REDRAW) {
            if (DRAWING_MODE == REDRAW) {
                DRAWING_MODE = TARGET_AREA;
                UpdateCanvas(false);
            }
        }
        brush.setMode(AUTO_BRUSH);
        DRAWING_MODE = TARGET_AREA;
        changeBackground(TARGET_AREA);
        drawingImageView.setPan(false);
        isPanning = false;
        brush.invalidate();
    }

    /**
     * Switches to whole-image color clearing with the tolerance slider shown. When leaving REDRAW,
     * the mode is set before UpdateCanvas so the overlay is not redrawn.
     */
    public void targetColorBtnClicked() {
        widthContainer.setVisibility(View.INVISIBLE);
        thresholdContainer.setVisibility(View.VISIBLE);
        bg_buttons_container.setVisibility(View.INVISIBLE);
        if (DRAWING_MODE == REDRAW) {
            brush.setMode(AUTO_BRUSH);
            DRAWING_MODE = TARGET_COLOR;
            UpdateCanvas(false);
            drawingImageView.setPan(false);
            isPanning = false;
            brush.invalidate();
        } else {
            brush.setMode(AUTO_BRUSH);
            DRAWING_MODE = TARGET_COLOR;
            drawingImageView.setPan(false);
            isPanning = false;
            brush.invalidate();
        }
    }

    public void zoomAndPanBtnClicked() {
        // With isPanning true, the touch listener hands every event to the image view.
        // DRAWING_MODE is left as it was.
        drawingImageView.setPan(true);
        isPanning = true;
        changeBackground(ZOOM);
        brush.setMode(NO_BRUSH);
        brush.invalidate();
    }

    /*
   *set the  bitmap on the imageview*/
    public void setBitMap() {

        // Rebuilds the working bitmaps from originalBitmap. Old bitmaps are recycled and a
        // screen-size copy is made. The replay base is the edit saved in internal storage when
        // wasImageSaved is set and that file decodes, or otherwise a copy of the screen-size
        // image.
        isImageResized = false;
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }

        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }

        canvasMaster = null;

        resizedBitmap = resizeBitmapByCanvas(true);

        if (wasImageSaved) {

            Bitmap tempLastEditedBitmap = getBmEditedfromInternalStorage();

            if (tempLastEditedBitmap != null) {
                // Copies are made mutable in ARGB_8888, because the undo limit draws and sets
                // pixels in lastEditedBitmap.
                lastEditedBitmap = tempLastEditedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                tempLastEditedBitmap.recycle();
            } else {
                lastEditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            lastEditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        }

        // bitmapMaster is a separate mutable copy. Strokes change it directly, while
        // lastEditedBitmap stays as the base for replays.
        bitmapMaster = Bitmap.createBitmap(lastEditedBitmap.getWidth(), lastEditedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);
        drawingImageView.setImageBitmap(bitmapMaster);
        // History is cleared because old entries refer to the previous bitmaps. eraseBtnClicked
        // then picks the starting tool and panel.
        resetPathArrays();
        eraseBtnClicked();

    }

    /**
     * Decodes only the bounds first, picks a power-of-two sample size from them, then decodes the
     * resource downsampled and wraps it in a BitmapDrawable.
     */
    public static Drawable decodeSampledBitmapFromResource(
            Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return new BitmapDrawable(BitmapFactory.decodeResource(res, resId, options));
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The sample size doubles while both halved dimensions divided by it still exceed the
        // request. For 4000x3000 asked as 1000x750, the halves are 2000x1500: size 1 passes, and
        // size 2 gives 1000, which is not above 1000, so 2 is returned. An image already within
        // bounds gets 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /*
      *resize the bottap for different screen /shape/size**/
    public Bitmap resizeBitmapByCanvas(boolean resizeblur) {

        Bitmap resizedBMP = null;

        // Fits the original to the display. A wider image takes the full view width; a taller or
        // square one takes the full view height. The other side keeps the aspect ratio.
        float bitmapWidth = originalBitmap.getWidth();
        float bitmapHeight = originalBitmap.getHeight();

        float ratio;
        float newWidth;
        float newHeight;


          /*
                    * when setting image
                    * */
        if (bitmapWidth > bitmapHeight) {
            newWidth = imageViewWidth;
            ratio = imageViewWidth * bitmapHeight / bitmapWidth;
            newHeight = ratio;

        } else {
            newHeight = imageViewHeight;
            ratio = imageViewHeight * bitmapWidth / bitmapHeight;
            newWidth = ratio;
        }

        // If the fitted size is larger than the image in either direction, the original is used as
        // is and isImageResized stays false. A 1000x1000 image on a 1080x1920 display fits to
        // 1920x1920, so it is not scaled.
        if (newWidth > bitmapWidth || newHeight > bitmapHeight) {

            resizedBMP = originalBitmap;

        } else {
            // A 2000x1000 image on a 1080x1920 display becomes a 1080x540 bitmap at scale 0.54.
            resizedBMP = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resizedBMP);
            float scaleRatio = (float) newWidth / bitmapWidth;

            Matrix matrix = new Matrix();
            // The vertical shift centres the scaled image. In both branches newHeight equals
            // bitmapHeight times scaleRatio, so it comes to zero apart from rounding. preScale
            // makes the scaling apply before the shift.
            matrix.postTranslate(0, (newHeight - bitmapHeight * scaleRatio) / 2);
            matrix.preScale(scaleRatio, scaleRatio);

            Paint paint = new Paint();
            // Filtering smooths the downscaled pixels.
            paint.setFilterBitmap(true);


            canvas.drawBitmap(originalBitmap, matrix, paint);

            isImageResized = true;

        }
        return resizedBMP;
    }

    private void moveTopoint(TouchImageView view, Bitmap bitmap, float x, float y) {

        float zoomFactor = getImageViewZoom();
        int eraserLineStartX, eraserLineStartY;
        // The drawing point sits OFFSET pixels above the finger, where the brush marker is drawn.
        y -= OFFSET;

        // Starting a new stroke drops any redo history.
        if (redoPaths.size() > 0) {
            resetRedoPathArrays();
        }
        PointF translation = getImageViewTranslation();

        // Screen to bitmap: subtract the view's translation, then divide by zoom. At x 500 with
        // translation 100 and zoom 2, the path starts at bitmap x 200.
        eraserLineStartX = (int) (((x - translation.x) / zoomFactor));
        eraserLineStartY = (int) (((y - translation.y) / zoomFactor));

        drawingPath.moveTo(eraserLineStartX, eraserLineStartY);

        if (DRAWING_MODE == LASSO) {
            lassoStartX = eraserLineStartX;
            lassoStartY = eraserLineStartY;
        }

        // Dividing by zoom keeps the stroke the same width on screen: a 70-pixel brush at zoom 2
        // draws 35 bitmap pixels wide.
        UPDATED_BRUSH_SIZE = (int) (BRUSH_SIZE / zoomFactor);

    }

    private void lineTopoint(TouchImageView view, Bitmap bitmap, float x, float y) {

        // Counts move events up to INITIAL_DRAWING_COUNT_LIMIT. At the 20th,
        // IS_MULTIPLE_TOUCH_ERASING lets the stroke continue even if more fingers touch.
        if (INITIAL_DRAWING_COUNT < INITIAL_DRAWING_COUNT_LIMIT) {
            INITIAL_DRAWING_COUNT++;
            if (INITIAL_DRAWING_COUNT == INITIAL_DRAWING_COUNT_LIMIT) {
                IS_MULTIPLE_TOUCH_ERASING = true;

            }
        }

        float zoomFactor = getImageViewZoom();
        int eraserLineStartX, eraserLineStartY;
        y -= OFFSET;
        PointF translation = getImageViewTranslation();

        eraserLineStartX = (int) (((x - translation.x) / zoomFactor));
        eraserLineStartY = (int) (((y - translation.y) / zoomFactor));

        // A stroke is committed on release only if at least one point fell strictly inside the
        // bitmap; coordinate 0 does not count.
        if (!isTouchOnBitmap) {
            if (eraserLineStartX > 0 && eraserLineStartX < bitmap.getWidth() &&
                    eraserLineStartY > 0 && eraserLineStartY < bitmap.getHeight())
                isTouchOnBitmap = true;
        }

        drawingPath.lineTo(eraserLineStartX, eraserLineStartY);
    }

    /**
     * Keeps at most UNDO_LIMIT (10) entries. When an 11th is added, the oldest is merged into
     * lastEditedBitmap and removed from all four lists together, which keeps their indices
     * aligned.
     */
    private void addDrawingPathToArrayList() {
        if (paths.size() >= UNDO_LIMIT) {
            UpdateLastEditedBitmapForUndoLimit();
            targetPointsArray.remove(0);

            paths.remove(0);
            erasing.remove(0);
            brushSizes.remove(0);

        }
        // When history was empty, undo becomes available and redo is turned off.
        if (paths.size() == 0) {
            undoBtn.setEnabled(true);
            redoBtn.setEnabled(false);
        }

        // Both target modes record TARGET, because replay only needs the list of cleared pixels.
        if (DRAWING_MODE == ERASE_BRUSH) {
            erasing.add(ERASE);
        } else if (DRAWING_MODE == REDRAW) {
            erasing.add(REDRAW);
        } else if (DRAWING_MODE == TARGET_AREA || DRAWING_MODE == TARGET_COLOR) {
            erasing.add(TARGET);
        } else if (DRAWING_MODE == LASSO) {
            erasing.add(LASSO);
        }

        brushSizes.add(UPDATED_BRUSH_SIZE);
        // The live path and point vector go into history and are replaced, so later strokes cannot
        // change a stored entry. Erase, restore and lasso entries carry an empty point vector, and
        // target entries still carry a path, so all four lists keep the same length.
        paths.add(drawingPath);
        drawingPath = new Path();
        targetPointsArray.add(targetPoints);
        targetPoints = new Vector<>();
    }

    private void drawOnTouchMove() {
        // On every move, redraws the whole path built so far straight onto canvasMaster. The
        // history entry is added only on release.
        Paint paint = new Paint();
        if (softEdge)
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else
            paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
        if (DRAWING_MODE == ERASE_BRUSH) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC with a transparent color writes transparent pixels instead of blending, which is
            // what erases. Drawing the same path again changes nothing.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (DRAWING_MODE == REDRAW) {
            paint.setStrokeWidth(UPDATED_BRUSH_SIZE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The shader paints resizedBitmap at the same coordinates, so a restore stroke copies
            // original pixels back, over the tint overlay as well. MIRROR tiling matters only
            // outside the bitmap's bounds.
            Shader mShader = new BitmapShader(resizedBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            paint.setColor(Color.WHITE);
            paint.setShader(mShader);
        }

        canvasMaster.drawPath(drawingPath, paint);
        drawingImageView.invalidate();
    }

    private void applyLasso() {

        // Keeps only the lassoed region. The current image is copied and bitmapMaster cleared. The
        // path is then filled with an opaque paint as a mask, and the copy is drawn with SRC_IN,
        // so its pixels survive only where the mask lies. Filling closes the outline from its last
        // point to its first.
        Bitmap tuneImageBitmap = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        Canvas tuneImageCanvas = new Canvas(tuneImageBitmap);
        tuneImageCanvas.drawBitmap(bitmapMaster, 0, 0, null);
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint shapePaint = new Paint();
        if (softEdge)
            shapePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else
            shapePaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
        shapePaint.setAntiAlias(true);
        canvasMaster.drawPath(drawingPath, shapePaint);
        shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasMaster.drawBitmap(tuneImageBitmap, 0, 0, shapePaint);
        drawingImageView.invalidate();

    }

    private void applyFloodFill(float x, float y) {
        isBitmapUpdated = false;
        int eraserLineStartX, eraserLineStartY;

        float zoomFactor = getImageViewZoom();

        // Taps in the target modes are shifted by TARGET_OFFSET, not OFFSET.
        y -= TARGET_OFFSET;
        PointF translation = getImageViewTranslation();
        eraserLineStartX = (int) (((x - translation.x) / zoomFactor));
        eraserLineStartY = (int) (((y - translation.y) / zoomFactor));

        // Taps outside the bitmap do nothing. A tap inside stores the seed and runs the deferred
        // fill as a new fill, not a tolerance redo.
        if (eraserLineStartX >= 0 && eraserLineStartX < bitmapMaster.getWidth() &&
                eraserLineStartY >= 0 && eraserLineStartY < bitmapMaster.getHeight()) {

            isBitmapUpdated = true;
            targetValueX = eraserLineStartX;
            targetValueY = eraserLineStartY;
            isAsyncExecuteForThresholdChange = false;
            applyFloodFillWithProgressBar();

        }
    }

    private void applyRePlaceColor(float x, float y) {
        isBitmapUpdated = false;
        int eraserLineStartX, eraserLineStartY;

        float zoomFactor = getImageViewZoom();
        y -= TARGET_OFFSET;
        PointF translation = getImageViewTranslation();

        eraserLineStartX = (int) (((x - translation.x) / zoomFactor));
        eraserLineStartY = (int) (((y - translation.y) / zoomFactor));

        if (eraserLineStartX >= 0 && eraserLineStartX < bitmapMaster.getWidth() &&
                eraserLineStartY >= 0 && eraserLineStartY < bitmapMaster.getHeight()) {
            // A transparent seed does nothing. Otherwise every pixel in the image within TOLERANCE
            // of the seed color is cleared, whether or not it touches the seed, and an entry is
            // recorded when any pixel changed.
            if (bitmapMaster.getPixel(eraserLineStartX, eraserLineStartY) != Color.TRANSPARENT) {

                targetValueX = eraserLineStartX;
                targetValueY = eraserLineStartY;

                rePlaceAcolorOfBitmap(bitmapMaster, bitmapMaster.getPixel(eraserLineStartX, eraserLineStartY), Color.TRANSPARENT);

                if (targetPoints.size() != 0) {
                    isBitmapUpdated = true;
                    // A new entry drops redo history first, as a new stroke does.
                    if (redoPaths.size() > 0) {
                        resetRedoPathArrays();
                    }
                    addDrawingPathToArrayList();
                }

            }
        }

    }

    /**
     * Called when the history is full. It bakes the oldest entry (index 0 only) into
     * lastEditedBitmap before the caller removes it, so later rebuilds still include that step.
     */
    public void UpdateLastEditedBitmapForUndoLimit() {

        Canvas eraserLineCanvas = new Canvas(lastEditedBitmap);
        Paint shapePaint;

        // The loop body runs for index 0 only. Each kind is drawn straight into lastEditedBitmap,
        // so it stays in the base after the entry leaves the lists.
        for (int i = 0; i < 1; ++i) {
            int brushSize = brushSizes.get(i);
            int isErased = erasing.get(i);

            shapePaint = new Paint();
            if (softEdge)
                shapePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            else
                shapePaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

            if (isErased == ERASE) {
                shapePaint.setColor(Color.TRANSPARENT);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setAntiAlias(true);
                shapePaint.setStrokeJoin(Paint.Join.ROUND);
                shapePaint.setStrokeCap(Paint.Cap.ROUND);
                shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                shapePaint.setStrokeWidth(brushSize);

                eraserLineCanvas.drawPath(paths.get(i), shapePaint);

            } else if (isErased == REDRAW) {
                shapePaint.setStrokeWidth(brushSize);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setAntiAlias(true);
                shapePaint.setStrokeJoin(Paint.Join.ROUND);
                shapePaint.setStrokeCap(Paint.Cap.ROUND);
                Shader mShader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shapePaint.setColor(Color.WHITE);
                shapePaint.setShader(mShader);
                eraserLineCanvas.drawPath(paths.get(i), shapePaint);

            } else if (isErased == LASSO) {

                // A lasso entry is baked by clearing lastEditedBitmap and drawing its own copy
                // back through the filled path with SRC_IN.
                Bitmap tuneImageBitmap = lastEditedBitmap.copy(lastEditedBitmap.getConfig(), true);
                Canvas tuneImageCanvas = new Canvas(tuneImageBitmap);
                tuneImageCanvas.drawBitmap(lastEditedBitmap, 0, 0, null);

                Canvas tempCanvasMaster;

                tempCanvasMaster = new Canvas(lastEditedBitmap);

                tempCanvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                shapePaint = new Paint();
                shapePaint.setAntiAlias(true);
                tempCanvasMaster.drawPath(paths.get(i), shapePaint);
                shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvasMaster.drawBitmap(tuneImageBitmap, 0, 0, shapePaint);
            } else if (isErased == TARGET) {
                // A fill entry is baked by clearing each recorded pixel; the points are in bitmap
                // coordinates.
                Vector<Point> targetArray = targetPointsArray.get(i);
                for (int j = 0; j < targetArray.size(); ++j) {
                    Point point = targetArray.get(j);
                    lastEditedBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }

        }
    }

    /**
     * Rebuilds the display bitmap from lastEditedBitmap, which is the state before the oldest
     * undo entry. It then replays every entry in order. The paths, erasing, brushSizes and
     * targetPointsArray lists must stay the same length and use the same indices.
     */
    public void UpdateCanvas(boolean isHighResolution) {

        Paint shapePaint;
        // The canvas is cleared first, so areas that are now transparent in lastEditedBitmap do
        // not keep old pixels.
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);

        // Each entry is drawn according to its kind. The blur uses the current softEdge value,
        // because entries do not store it.
        for (int i = 0; i < paths.size(); ++i) {
            int brushSize = brushSizes.get(i);
            int isErased = erasing.get(i);
            Log.e("isErased", "" + isErased + "  ::");
            shapePaint = new Paint();
            if (softEdge)
                shapePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            else
                shapePaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

            if (isErased == ERASE) {
                shapePaint.setColor(Color.TRANSPARENT);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setAntiAlias(true);
                shapePaint.setStrokeJoin(Paint.Join.ROUND);
                shapePaint.setStrokeCap(Paint.Cap.ROUND);
                // Erase entries write transparent pixels along the path, as in drawOnTouchMove.
                shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                shapePaint.setStrokeWidth(brushSize);

                canvasMaster.drawPath(paths.get(i), shapePaint);

            } else if (isErased == REDRAW) {
                shapePaint.setStrokeWidth(brushSize);
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setAntiAlias(true);
                shapePaint.setStrokeJoin(Paint.Join.ROUND);
                shapePaint.setStrokeCap(Paint.Cap.ROUND);
                // Restore entries copy resizedBitmap pixels back along the path at the recorded
                // width.
                Shader mShader = new BitmapShader(resizedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shapePaint.setColor(Color.WHITE);
                shapePaint.setShader(mShader);
                canvasMaster.drawPath(paths.get(i), shapePaint);
            } else if (isErased == LASSO) {

                // A lasso entry crops everything replayed before it to its region. Entries after
                // it draw on top of the cropped result.
                Bitmap tuneImageBitmap = bitmapMaster.copy(bitmapMaster.getConfig(), true);
                Canvas tuneImageCanvas = new Canvas(tuneImageBitmap);
                tuneImageCanvas.drawBitmap(bitmapMaster, 0, 0, null);

                Canvas tempCanvasMaster;

                tempCanvasMaster = new Canvas(bitmapMaster);

                tempCanvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                shapePaint = new Paint();
                tempCanvasMaster.drawPath(paths.get(i), shapePaint);
                shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvasMaster.drawBitmap(tuneImageBitmap, 0, 0, shapePaint);
            } else if (isErased == TARGET) {
                // Fill entries clear each recorded pixel directly.
                Vector<Point> targetArray = targetPointsArray.get(i);
                for (int j = 0; j < targetArray.size(); ++j) {
                    Point point = targetArray.get(j);
                    bitmapMaster.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }
        }

        // With isHighResolution true, the overlay and invalidate are skipped, so
        // makeHighResolutionOutput reads a clean bitmapMaster. Otherwise restore mode gets its
        // green overlay back.
        if (!isHighResolution) {
            if (DRAWING_MODE == REDRAW) {
                Bitmap canvasHistory = bitmapMaster.copy(bitmapMaster.getConfig(), false);
                canvasMaster.drawBitmap(resizedBitmap, 0, 0, null);
                canvasMaster.drawColor(Color.argb(150, 0, 255, 20));
                canvasMaster.drawBitmap(canvasHistory, 0, 0, null);
            }
            drawingImageView.invalidate();
        }
    }

    public void undoForThresholdChange() {
        // Takes back the newest entry when it is a fill, so the fill can be redone at a new
        // tolerance. It needs at least one entry. Each cleared pixel is reset from resizedBitmap,
        // and the entry is removed from all four lists. Other kinds are left in place.
        int index = paths.size();
        int targetArrayIndex = index - 1;
        int isErased = erasing.get(targetArrayIndex);

        if (isErased == TARGET) {
            Vector<Point> targetArray = targetPointsArray.get(targetArrayIndex);
            Point point;
            for (int i = 0; i < targetArray.size(); ++i) {
                point = targetArray.get(i);
                bitmapMaster.setPixel(point.x, point.y, resizedBitmap.getPixel(point.x, point.y));
            }
            targetPointsArray.remove(targetArrayIndex);
            paths.remove(targetArrayIndex);
            erasing.remove(targetArrayIndex);
            brushSizes.remove(targetArrayIndex);
        }
    }

    public void changeBackground(int color) {
    }


    /*
       *  to update brush graphics*/
    public void updateBrushWidth() {
        // The marker uses half of BRUSH_SIZE: a 70 brush shows as 35.
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }

    public void updateBrushOffset() {
        // Moves the marker by the change in offset: going from 200 to 250 adds 50 to its centre y.
        float diff = OFFSET - brush.offset;
        brush.centery += diff;
        brush.offset = OFFSET;
        brush.invalidate();
    }

    public void updateBrush(float x, float y) {
        // Puts the marker at the finger and takes offset and width from the current settings.
        brush.offset = OFFSET;
        brush.centerx = x;
        brush.centery = y;
        brush.width = BRUSH_SIZE / 2;
        brush.invalidate();
    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }

    public void scanPhoto(String imageFileName) {
        // Connects to the media scanner. MediaScannerForFile scans the file once connected and
        // disconnects when the scan completes; both steps use the shared msConn field.
        msConn = new MediaScannerConnection(EraseActivity.this, new EraseActivity.MediaScannerForFile(imageFileName));
        msConn.connect();
    }

    public Bitmap toWhiteBackground(Bitmap bitmap) {
        // Fills a new bitmap with opaque white and draws the input over it, so transparent areas
        // become white.
        Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alteredBitmap);
        alteredBitmap.eraseColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        canvas.drawBitmap(bitmap, 0, 0, null);
        return alteredBitmap;

    }

    /*
       *  Flood fill algorithm to change the selected part of image*/
    private void FloodFill(Bitmap mask, Point origin, int startcolor, int newColor) {
        // A transparent seed never matches compareColor. The fill stops here and clears
        // isBitmapUpdated, so the caller records no entry.
        if (startcolor == Color.TRANSPARENT) {
            isBitmapUpdated = false;
            return;
        }
        // Scanline fill driven by a queue. Each dequeued point that still matches spreads left
        // from itself and right from the next pixel. Every matching pixel on that run is cleared
        // and recorded in targetPoints, and matching neighbours above and below are queued.
        Queue<Point> q = new LinkedList<>();
        q.add(origin);
        while (q.size() > 0) {

            Point n = q.poll();
            // A point can be queued more than once, and this check skips those already cleared.
            // With the transparent new color the caller passes, cleared pixels never match again,
            // which is also what lets the queue drain.
            if (compareColor(mask.getPixel(n.x, n.y), startcolor)) {

                Point w = new Point(n.x + 1, n.y);
                while (n.x >= 0 && compareColor(mask.getPixel(n.x, n.y), startcolor)) {
                    mask.setPixel(n.x, n.y, newColor);
                    targetPoints.add(new Point(n.x, n.y));
                    // Neighbours are compared with the seed color, not with the pixel next to
                    // them, so the filled region cannot drift through gradual shades.
                    if (n.y > 0 && compareColor(mask.getPixel(n.x, n.y - 1), startcolor))
                        q.add(new Point(n.x, n.y - 1));
                    if (n.y < mask.getHeight() - 1 && compareColor(mask.getPixel(n.x, n.y + 1), startcolor))
                        q.add(new Point(n.x, n.y + 1));
                    // n itself is moved left, while w starts one pixel to the right, so the seed
                    // column is not processed twice.
                    n.x--;
                }
                while (w.x < mask.getWidth() && compareColor(mask.getPixel(w.x, w.y), startcolor)) {
                    mask.setPixel(w.x, w.y, newColor);
                    targetPoints.add(new Point(w.x, w.y));

                    if (w.y > 0 && compareColor(mask.getPixel(w.x, w.y - 1), startcolor))
                        q.add(new Point(w.x, w.y - 1));
                    if (w.y < mask.getHeight() - 1 && compareColor(mask.getPixel(w.x, w.y + 1), startcolor))
                        q.add(new Point(w.x, w.y + 1));
                    w.x++;
                }
            }
        }
    }

    public void rePlaceAcolorOfBitmap(Bitmap mask, int startcolor, int newColor) {

        // Scans every pixel column by column, clearing and recording each one within tolerance of
        // startcolor. Unlike FloodFill, matches need not touch each other.
        for (int x = 0; x < mask.getWidth(); ++x) {
            for (int y = 0; y < mask.getHeight(); ++y) {
                if (compareColor(mask.getPixel(x, y), startcolor)) {
                    mask.setPixel(x, y, newColor);
                    targetPoints.add(new Point(x, y));
                }
            }
        }
        drawingImageView.invalidate();
    }

    public boolean compareColor(int color1, int color2) {
        // Only the exact value Color.TRANSPARENT, which is 0, is excluded; alpha is not compared
        // otherwise. Colors match when red, green and blue each differ by at most TOLERANCE. At
        // 25, (200,100,50) matches (220,90,60) but not (230,100,50).
        if (color1 == Color.TRANSPARENT || color2 == Color.TRANSPARENT) {
            return false;
        } else if (color1 == color2) {
            return true;
        } else {
            int r1 = Math.abs(Color.red(color1) - Color.red(color2));
            int g1 = Math.abs(Color.green(color1) - Color.green(color2));
            int b1 = Math.abs(Color.blue(color1) - Color.blue(color2));
            if (r1 > TOLERANCE || g1 > TOLERANCE || b1 > TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    public void rePlaceColor(Bitmap blueColor, int R, int G, int B, int toleranceValue) {


        // Builds a box of plus or minus toleranceValue around the color, clamped to 0..255: R 250
        // with tolerance 20 gives 230 to 255. Every pixel inside the box on all three channels is
        // cleared and recorded; alpha is ignored.
        int maxR = Math.min(R + toleranceValue, 255);
        int minR = Math.max(R - toleranceValue, 0);

        int maxG = Math.min(G + toleranceValue, 255);
        int minG = Math.max(G - toleranceValue, 0);

        int maxB = Math.min(B + toleranceValue, 255);
        int minB = Math.max(B - toleranceValue, 0);


        int intPixelColor = 0, red = 0, green = 0, blue = 0;
        for (int x = 0; x < blueColor.getWidth(); ++x) {
            for (int y = 0; y < blueColor.getHeight(); ++y) {
                intPixelColor = blueColor.getPixel(x, y);
                red = (intPixelColor >> 16) & 0xff;
                green = (intPixelColor >> 8) & 0xff;
                blue = intPixelColor & 0xff;

                if (red >= minR && red <= maxR && green >= minG && green <= maxG && blue >= minB && blue <= maxB) {
                    blueColor.setPixel(x, y, Color.TRANSPARENT);
                    targetPoints.add(new Point(x, y));
                }
            }
        }
        drawingImageView.invalidate();
    }

    public void removeLastAddedDataForTarget() {
        // Drops the newest entry from all four lists, and does nothing when history is empty.
        int index = paths.size() - 1;
        if (index >= 0) {
            targetPointsArray.remove(index);
            paths.remove(index);
            erasing.remove(index);
            brushSizes.remove(index);
        }
    }

    /**
     * Zoom and translation from the image view feed every screen-to-bitmap conversion.
     */
    public float getImageViewZoom() {
        return drawingImageView.getCurrentZoom();
    }

    public PointF getImageViewTranslation() {
        return drawingImageView.getTransForm();
    }

    private void makeHighResolutionOutput() {
        // Carries the screen-size edits onto the full-size original. A mask at full size is filled
        // opaque, then bitmapMaster is scaled over it with DST_OUT, so the mask stays opaque only
        // where the edit is transparent. Drawing that mask over a copy of the original with
        // DST_OUT removes those areas, and partial alpha carries through. Restored areas are
        // opaque in bitmapMaster, so the original's own pixels show there.
        if (isImageResized && originalBitmap != null) {
            Bitmap mask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    originalBitmap.getConfig());
            Canvas maskCanvas = new Canvas(mask);
            Paint maskPaint = new Paint();
            if (softEdge)
                maskPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            else
                maskPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));

            maskPaint.setColor(Color.argb(255, 255, 255, 255));

            Rect s = new Rect(0, 0, bitmapMaster.getWidth(), bitmapMaster.getHeight());
            Rect d = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            maskCanvas.drawRect(d, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskCanvas.drawBitmap(bitmapMaster, s, d, maskPaint);

            highResolutionOutput = null;
            highResolutionOutput = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    originalBitmap.getConfig());
            maskCanvas = new Canvas(highResolutionOutput);
            maskCanvas.drawBitmap(originalBitmap, 0, 0, null);
            Paint pt = new Paint();

            pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            maskCanvas.drawBitmap(mask, 0, 0, pt);

        } else {
            // Without scaling, bitmapMaster is copied directly.
            highResolutionOutput = null;
            highResolutionOutput = bitmapMaster.copy(bitmapMaster.getConfig(), true);
        }

    }

    public void updateImagePath(String imageFile) {
        // Stores the path under "imagePath"; commit writes synchronously.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("imagePath", imageFile);
        editor.commit();

    }

    public void savePhoto(Bitmap bitmap, int type) {

    }

    public void updateOriginalImageToSharedPreference(Bitmap bitmap) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // Stores the bitmap as Base64 PNG text, along with the flag that
        // getOriginalImageFromSharedPreference checks first.
        editor.putBoolean("isOriginalImageSaved", true);
        editor.putString("originalImage", encodeTobase64(bitmap));

        editor.commit();
    }

    public boolean getOriginalImageFromSharedPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Without the flag, returns false and leaves originalBitmap as it was.
        if (!preferences.getBoolean("isOriginalImageSaved", false))
            return false;

        originalBitmap = decodeBase64(preferences.getString("originalImage", ""));
        return true;
    }

    public void updateImagePathToSharedPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // imagePath is written only when non-null, so an earlier value is kept; saveCount is
        // always written.
        if (imagePath != null) {
            editor.putString("imagePath", imagePath);
        }
        editor.putInt("saveCount", SAVE_COUNT);
        editor.commit();
    }

    public boolean getEditedImageFromSharedPreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean("isEditedImageSaved", false)) {
            return false;
        }
        Bitmap bitmap;

        bitmap = decodeBase64(preferences.getString("editedImage", ""));

        // The decoded image is drawn over canvasMaster's contents at the origin without clearing
        // them, so setBitMap must already have created canvasMaster.
        canvasMaster.drawBitmap(bitmap, 0, 0, null);
        return true;
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT output contains
        // line breaks, and decodeBase64 reads it back with the same flag.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input) {
        // BitmapFactory returns null when the bytes are not an image.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {

        // Back hands the listener the untouched input, so the edits are discarded.
        if (freehandListener != null) {
            freehandListener.freecallback(uneditedBitmap);
        }
        finish();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }




    public static void setfreeListner(FreehandListener listener) {
        // The field is static, so the listener stays set for later instances until it is replaced.
        freehandListener = listener;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Returns false instead of throwing when no activity handles the intent.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /*
              ***********          Listener classes                **********
              */
    /*
      ************     Container For weth ,threshold,offset;     ***********
    */
    class offsetChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // OFFSET follows the slider directly, 0 to 350 pixels, and the marker moves with it.
            OFFSET = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class brushSizeChangeListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 50 gives a brush of 70, and the marker is resized to match.
            BRUSH_SIZE = MIN_BRUSH_SIZE + progress;
            updateBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class toleranceSeekbarListner implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Acts only when the slider is released, so a drag causes one refill, and only in the
            // two target modes.
            if (DRAWING_MODE == TARGET_COLOR || DRAWING_MODE == TARGET_AREA) {
                TOLERANCE = seekBar.getProgress();
                // With no fill made since entering the mode or since an undo, the value is just
                // kept for the next tap.
                if (!isBitmapUpdated) {
                    return;
                }

                if (DRAWING_MODE == TARGET_AREA) {
                    // In area mode the flag makes the deferred fill first undo the previous fill,
                    // so the new fill replaces it instead of stacking on it.
                    isAsyncExecuteForThresholdChange = true;
                    applyFloodFillWithProgressBar();
                } else if (DRAWING_MODE == TARGET_COLOR) {
                    // In color mode the whole image is scanned again at the new tolerance, using
                    // the pixel now at the stored point.
                    rePlaceAcolorOfBitmap(bitmapMaster, bitmapMaster.getPixel(targetValueX, targetValueY), Color.TRANSPARENT);
                }
            }

        }
    }

    /*
               ***********          mainTouchListner                       **********
     */
    class mainTouchListner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Drawing gets the event when not panning and either one finger is down or the stroke
            // has lasted 20 moves. Everything else goes to the image view as zoom or pan.
            int action = event.getAction();
            if (!isPanning && (event.getPointerCount() == 1 || IS_MULTIPLE_TOUCH_ERASING)) {

                if (action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap = false;
                    // The down event also reaches the image view, so it sees the start of a
                    // gesture that may turn into a zoom.
                    drawingImageView.onTouchEvent(event);
                    // MODE 1 marks a drawing gesture, and the move counter and multi-touch flag
                    // start over for the new stroke.
                    MODE = 1;
                    INITIAL_DRAWING_COUNT = 0;
                    IS_MULTIPLE_TOUCH_ERASING = false;
                    // Only the brush-type tools build a path; target taps act on release instead.
                    if (DRAWING_MODE == ERASE_BRUSH || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO)
                        moveTopoint((TouchImageView) v, bitmapMaster, event.getX(), event.getY());

                    if (DRAWING_MODE == LASSO) {

                        // The marker's lasso preview line works in screen coordinates, while
                        // drawingPath holds the outline in bitmap space.
                        brush.resetLassoLineDrawingPath(event.getX(), event.getY());
                    }

                    updateBrush(event.getX(), event.getY());

                } else if (action == MotionEvent.ACTION_MOVE) {

                    if (MODE == 1) {
                        currentx = event.getX();
                        currenty = event.getY();

                        if (DRAWING_MODE == LASSO) {

                            brush.addLineToLassoLineDrawingPath(event.getX(), event.getY());
                        }

                        updateBrush(currentx, currenty);

                        if ((DRAWING_MODE == ERASE_BRUSH || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO)) {
                            lineTopoint((TouchImageView) v, bitmapMaster, currentx, currenty);
                            // A lasso only collects its outline while moving; cropping happens on
                            // release.
                            if (DRAWING_MODE != LASSO)
                                drawOnTouchMove();
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

                    if (MODE == 1) {
                        if (DRAWING_MODE == TARGET_AREA) {
                            // Each target-area tap resets tolerance to 25 and moves the slider to
                            // match before filling.
                            TOLERANCE = 25;
                            thresholdSeekBar.setProgress(TOLERANCE);
                            applyFloodFill(event.getX(), event.getY());
                        } else if (DRAWING_MODE == TARGET_COLOR) {
                            applyRePlaceColor(event.getX(), event.getY());
                        } else if ((DRAWING_MODE == ERASE_BRUSH
                                || DRAWING_MODE == REDRAW || DRAWING_MODE == LASSO)
                                && INITIAL_DRAWING_COUNT > 0) {

                            // A press with no move adds nothing. Otherwise a lasso first clears
                            // its preview and crops, and the stroke is recorded only if it touched
                            // the bitmap.
                            if (DRAWING_MODE == LASSO) {
                                brush.lassoLineDrawingPath.reset();
                                brush.invalidate();
                                if (isTouchOnBitmap)
                                    applyLasso();
                            }
                            if (isTouchOnBitmap)
                                addDrawingPathToArrayList();
                            else {
                                // Not committed: the screen goes back to the history.
                                UpdateCanvas(false);
                                drawingPath.reset();
                            }
                        }
                    }
                    // Reset after every release, so the next stroke starts in single-finger mode.
                    IS_MULTIPLE_TOUCH_ERASING = false;
                    INITIAL_DRAWING_COUNT = 0;
                    MODE = NONE;

                }
            } else {

                // If a second finger arrives early, the stroke in progress is dropped. Erase and
                // redraw strokes are undone by rebuilding from history, and a lasso loses its
                // preview line and its outline.
                if (INITIAL_DRAWING_COUNT > 0) {

                    if (DRAWING_MODE == ERASE_BRUSH || DRAWING_MODE == REDRAW) {
                        UpdateCanvas(false);
                        drawingPath.reset();
                    } else if (DRAWING_MODE == LASSO) {

                        brush.lassoLineDrawingPath.reset();
                        brush.invalidate();
                        drawingPath.reset();
                    }
                    INITIAL_DRAWING_COUNT = 0;
                }
                // After any stroke is dropped, the event goes to the image view, and ZOOM blocks
                // drawing until an up event.
                drawingImageView.onTouchEvent(event);
                MODE = ZOOM;
            }
            // Any up event ends the gesture, zoom included.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                MODE = NONE;
            }
            // Returning true consumes every event.
            return true;
        }
    }

    private class imageSaveByAsync extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // The window stops taking touches while saving. onPostExecute hides the spinner,
            // counts the save and restores touch whatever the result.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Saves highResolutionOutput, so makeHighResolutionOutput must have filled it
                // first.
                savePhoto(highResolutionOutput, PNG);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            spinner.setVisibility(View.INVISIBLE);
            SAVE_COUNT++;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /*
  *
  *  Initialation of the background buttons and there listeners
  *
  * //1. Background button
  * */

    class BackgroundButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows the background choices in place of both sliders.
            bg_buttons_container.setVisibility(View.VISIBLE);
            thresholdContainer.setVisibility(View.INVISIBLE);
            widthContainer.setVisibility(View.INVISIBLE);
        }
    }

    /*
       2.transparent background button
    */
    class TransparentButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the container behind the image changes, to a checker pattern or a solid color;
            // the bitmap's pixels stay as they are.
            imageViewContainer.setBackgroundResource(R.drawable.erase_checker);
        }
    }

    /*
      3.Black background button
   */
    class BlackButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            imageViewContainer.setBackgroundColor(Color.BLACK);
        }
    }

    /*
     4. White background button
     */
    class WhiteButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            imageViewContainer.setBackgroundColor(Color.WHITE);
        }
    }

    /*
     top menu buttoons
     */
    class FitButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            fitBtnClicked();
        }
    }

    class ResetButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBtnClicked();
        }
    }

    class UndoButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            undoBtnClicked();
        }
    }

    class RedoButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            redoBtnClicked();
        }
    }

    class ShareButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            shareBtnClicked();
        }
    }

    /**
     * Receives the result bitmap: the edited output on share, the unedited input on back.
     */
    public interface FreehandListener {
        void freecallback(Bitmap bitmap);
    }

    class MediaScannerForFile implements MediaScannerConnection.MediaScannerConnectionClient {
        MediaScannerForFile(String filename) {
            fileName = filename;
        }

        final String fileName;

        public void onMediaScannerConnected() {
            // Runs once the connection is up, scanning the stored file name.
            msConn.scanFile(fileName, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            // Ends the connection after the scan completes.
            msConn.disconnect();
        }
    }

    private void applyFloodFillWithProgressBar() {
        // Blocks input and the slider and shows the spinner. The fill is then posted 100 ms later
        // on the main thread, so the spinner can appear before the fill takes over that thread. A
        // second 100 ms post restores the UI.
        thresholdContainer.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // For a tolerance change, the previous fill is taken back first. That restores the
                // seed pixel, so its original color is read again below.
                if (isAsyncExecuteForThresholdChange) {
                    undoForThresholdChange();
                }

                // The seed color is read now, after any undo.
                FloodFill(bitmapMaster, new Point(targetValueX, targetValueY), bitmapMaster.getPixel(targetValueX, targetValueY), Color.TRANSPARENT);

                // applyFloodFill sets this flag, and FloodFill clears it only for a transparent
                // seed. A recorded fill drops redo history and enables undo.
                if (isBitmapUpdated) {

                    addDrawingPathToArrayList();
                    resetRedoPathArrays();
                    undoBtn.setEnabled(true);
                    redoBtn.setEnabled(false);
                }

                new Handler().postDelayed(new autoRunnable(), 100);
            }

            class autoRunnable implements Runnable {
                @Override
                public void run() {
                    // Do something after 100ms
                    spinner.setVisibility(View.INVISIBLE);
                    // The tolerance slider comes back only if the tool is still area fill.
                    if (DRAWING_MODE == TARGET_AREA) {
                        thresholdContainer.setVisibility(View.VISIBLE);
                    }
                    thresholdSeekBar.setEnabled(true);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100);

    }


    public void saveBmEditedToInternalStorage(Bitmap bitmapEdited) {
        try {
            String BITMAP_EDITED = "BITMAP_EDITED";
            // Writes a PNG to the app-private file BITMAP_EDITED, replacing any earlier one.
            // Errors are printed and swallowed.
            FileOutputStream fos = this.openFileOutput(BITMAP_EDITED, Context.MODE_PRIVATE);

            bitmapEdited.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBmEditedfromInternalStorage() { //get from internal storage
        FileInputStream fis;
        Bitmap bmEdited = null;
        try {
            // Returns null when the file is missing or does not decode, and setBitMap then falls
            // back to the screen-size copy.
            fis = this.openFileInput("BITMAP_EDITED");
            bmEdited = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            bmEdited = null;
        }
        return bmEdited;
    }

}
