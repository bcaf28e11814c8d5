/*
 * Opens a photo from the "imguri" path extra, applies its EXIF orientation, and lets the user
 * build a sticker from it. A crop dialog first puts the erased, shape-cropped or original bitmap
 * into cpimg. The user can then drag, pinch-zoom and twist cpimg, add asset stickers, turn typed
 * text into a trimmed bitmap sticker, or draw text on freedraw and flatten it into cpimg. Saving
 * captures relativeLayout's drawing cache and stores it, with the source path, in the static
 * fields saveBitmap and filepath before finishing with RESULT_OK. Handlers that toggle savemenu
 * depend on onCreateOptionsMenu having run first.
 */
package com.syrelio.AllINOneSticker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.edit.CanvasViewDraw_free;
import com.syrelio.AllINOneSticker.edit.ColorDialog;
import com.syrelio.AllINOneSticker.edit.FontStyleAdapter;
import com.syrelio.AllINOneSticker.edit.FreeStickerAdapter;
import com.syrelio.AllINOneSticker.edit.StyleAdapter;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.FlipVerticallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * One instance serves as cpimg's touch listener, the listener for both font spinners, the click
 * listener for the toolbar buttons and the listener for all seven seek bars. Each callback
 * branches on the id of the view that fired it.
 */
public class EditingStickerActivity extends AppCompatActivity implements
        View.OnTouchListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Gesture states for onTouch. ACTION_DOWN sets DRAG. A second finger landing more than 10
     * pixels from the first sets ZOOM. Lifting a non-final pointer sets NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * The result goes back through static fields, not the result intent. SaveStickerFile sets
     * filepath to the input path and saveBitmap to the captured image just before finish().
     */
    public static String filepath;
    public static Bitmap saveBitmap;
    /**
     * The orientation-corrected photo; the no-crop option in ChooseOption shows it. Because it is
     * static, it outlives this activity instance.
     */
    public static Bitmap originalBitmap;
    EditText editText;
    Intent intent;
    SeekBar dtshadow, dtborder, dtsize, textshadow, textsize, Yshadow, Xshadow;
    Bitmap textBitmap;
    Bitmap bm;
    Bitmap bmRotated;
    ImageView cpimg, bedit, addtext, drawtext, stickerimg, bsize, bstyle, bdone,
            bcolor, bshadow, border;
    CanvasViewDraw_free freedraw;
    TextView previewText, colorPicker, done, cancel;
    CropStickerActivity cropStickerActivity;
    CropShapeActivity cropShapeActivity;
    /**
     * width and height both take the shorter screen side, so the editing area is square. bmwidth
     * and bmheight hold the corrected photo's size.
     */
    int textcolor, displayheight, displaywidth, height, width, bmwidth, bmheight, startheight, startwidth;
    MenuItem savemenu;
    LinearLayout gridlinear, listLayout, mainLinearLayout, bottomLinear1, bottomLinear2;
    LinearLayout textDialogLayout;
    String[] fontfacestr, fontarray;
    RecyclerView recyclerView;
    Spinner fontFace, fontStyle;
    ListView styleList;
    RelativeLayout relativeLayout;
    String string;
    TextSticker sticker;
    StickerView textStickerView;
    FreeStickerAdapter stickerAdapter;
    Toolbar toolbar;
    /**
     * The last zoom scale above 0.6 that was accepted in ZOOM mode. It is added to both margins
     * while zooming.
     */
    float scalediff;

    /**
     * Finger spacing captured at ACTION_POINTER_DOWN. Every ZOOM move divides the new spacing by
     * it.
     */
    private int mode = NONE;
    private float oldDist = 1f;
    /**
     * The two-finger angle in degrees captured at ACTION_POINTER_DOWN. It is the baseline for
     * rotation while zooming.
     */
    private float d = 0f;
    private float newRot = 0f;
    /**
     * dx and dy are the offset between the raw touch point and cpimg's left/top margins at
     * ACTION_DOWN. x and y hold the latest raw touch point.
     */
    float dx = 0, dy = 0, x = 0, y = 0, angle = 0;
    RelativeLayout.LayoutParams parms;
    /**
     * size and dsize start at 30, the value their sliders give at progress 0 because of the +30
     * offset. ffid indexes fontfacestr. style holds a Typeface style constant. sx and sy are the
     * preview shadow offsets.
     */
    int size = 30, dsize = 30, dtradius = 0, ffid = 0, style = 0, sx = 0, sy = 0;
    float radius = 0;
    BitmapDrawable textDrawable;
    String[] stickerarray;
    boolean istext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editing_sticker);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Sticker");
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        string = intent.getStringExtra("imguri");
        // decodeFile returns null for a missing or undecodable file. The check after the EXIF read
        // finishes the activity in that case, before bm is used.
        bm = BitmapFactory.decodeFile(string);

        listLayout = findViewById(R.id.list_layout);
        relativeLayout = findViewById(R.id.relative_layout);
        gridlinear = findViewById(R.id.grid_linear);
        textDialogLayout = findViewById(R.id.textdialoglinlay);
        bottomLinear1 = findViewById(R.id.linear1);
        bottomLinear2 = findViewById(R.id.linear2);
        mainLinearLayout = findViewById(R.id.main_layout);
        recyclerView = findViewById(R.id.sticker_Recycler);
        cpimg = findViewById(R.id.crop_img);
        freedraw = findViewById(R.id.free_draw);
        addtext = findViewById(R.id.addtext);
        drawtext = findViewById(R.id.draw_text);
        stickerimg = findViewById(R.id.sticker);
        bedit = findViewById(R.id.text_edit);
        bsize = findViewById(R.id.text_size2);
        bshadow = findViewById(R.id.text_shadow2);
        bcolor = findViewById(R.id.text_color);
        bdone = findViewById(R.id.text_done);
        bstyle = findViewById(R.id.text_style);
        border = findViewById(R.id.text_border);
        textStickerView = findViewById(R.id.text_stickerview);
        cancel = findViewById(R.id.canceltext);
        done = findViewById(R.id.donetext);
        colorPicker = findViewById(R.id.color_picker);
        editText = findViewById(R.id.nameeditext);
        fontFace = findViewById(R.id.textfontface);
        fontStyle = findViewById(R.id.textfontstyle);
        Xshadow = findViewById(R.id.text_shadow_x);
        Yshadow = findViewById(R.id.text_shadow_y);
        textshadow = findViewById(R.id.text_shadow);
        textsize = findViewById(R.id.text_size);
        dtsize = findViewById(R.id.dtext_size_seek);
        dtshadow = findViewById(R.id.dtext_shadow_seek);
        dtborder = findViewById(R.id.dtext_border_seek);
        previewText = findViewById(R.id.preview_text);

        styleList = findViewById(R.id.select_style_list);

        mainLinearLayout.setVisibility(View.VISIBLE);
        textcolor = getResources().getColor(R.color.colorPrimary);
        sticker = new TextSticker(this);
        textshadow.setProgress((int) radius);
        cropStickerActivity = new CropStickerActivity();
        cropShapeActivity = new CropShapeActivity();
        freedraw.setVisibility(View.GONE);
        bottomLinear1.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayheight = displayMetrics.heightPixels;
        displaywidth = displayMetrics.widthPixels;

        // Example: a 1080x1920 portrait screen gives a 1080x1080 area, and a landscape screen of
        // the same size gives the same square.
        if (displaywidth < displayheight) {
            width = displaywidth;
            height = displaywidth;
        } else {
            width = displayheight;
            height = displayheight;
        }

        // The same centred square params go to both the background grid and the capture area.
        // Saved stickers therefore come out width by height pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height,
                Gravity.CENTER);
        gridlinear.setLayoutParams(params);
        relativeLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(width, height);
        // ACTION_DOWN in onTouch reads leftMargin and topMargin as the drag origin, so the first
        // drag starts from this 50-pixel offset.
        imgparam.leftMargin = 50;
        imgparam.topMargin = 50;
        imgparam.bottomMargin = -250;
        imgparam.rightMargin = -250;
        cpimg.setLayoutParams(imgparam);

        // If the EXIF reader cannot open the path, the IOException is logged and ei stays null.
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(string);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable image leaves nothing to edit: the caller gets no result.
        if (ei == null || bm == null) {
            finish();
            return;
        }
        // When the tag is absent, the default ORIENTATION_UNDEFINED falls into rotateBitmap's
        // default case and the bitmap is kept as decoded.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        // When a turn or flip is needed, rotateBitmap recycles bm after building the new bitmap,
        // so bm must not be drawn afterwards.
        bmRotated = rotateBitmap(bm, orientation);
        bmheight = bmRotated.getHeight();
        bmwidth = bmRotated.getWidth();

        // All three crop paths start from this corrected bitmap: the no-crop choice shows it
        // directly.
        originalBitmap = bmRotated;

        // Shows the non-cancelable crop dialog. cpimg gets an image only after one of its three
        // options is picked.
        ChooseOption();
        InitTextStickerView();

        textshadow.setOnSeekBarChangeListener(this);
        Xshadow.setOnSeekBarChangeListener(this);
        Yshadow.setOnSeekBarChangeListener(this);
        textsize.setOnSeekBarChangeListener(this);
        dtsize.setOnSeekBarChangeListener(this);
        dtshadow.setOnSeekBarChangeListener(this);
        dtborder.setOnSeekBarChangeListener(this);
        fontfacestr = getResources().getStringArray(R.array.font_face);
        fontarray = getResources().getStringArray(R.array.font_style);
        fontFace.setSelection(0);
        fontFace.setOnItemSelectedListener(this);
        // onItemSelected uses the spinner position to index fontfacestr and the style switch, so
        // the adapter order must match those arrays.
        fontFace.setAdapter(new FontStyleAdapter(this, fontfacestr, true));
        fontStyle.setSelection(0);
        fontStyle.setOnItemSelectedListener(this);
        fontStyle.setAdapter(new FontStyleAdapter(this, fontarray, false));
        // The list shows the same fontfacestr entries, so a tapped row index maps straight to a
        // font asset path for freedraw.
        styleList.setAdapter(new StyleAdapter(this, fontfacestr));
        styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listLayout.setVisibility(View.GONE);
                freedraw.set_typeface(Typeface.createFromAsset(getAssets(), fontfacestr[i]));
            }
        });
        // Any touch on the work area unlocks the sticker view and closes the size slider and
        // sticker grid.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (textStickerView != null) {
                    textStickerView.setLocked(false);
                }
                dtsize.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

                // Returning false leaves the touch unconsumed, so it can still reach other
                // handlers.
                return false;
            }
        });
        // Mirrors every edit into previewText. That styled TextView, not the EditText, is what
        // DoneTextClick turns into a bitmap.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Asset paths for the sticker grid. The adapter's click position indexes this array.
        stickerarray = getResources().getStringArray(R.array.stickers);

        stickerAdapter = new FreeStickerAdapter(getApplicationContext(), stickerarray);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(stickerAdapter);
        // Loads the tapped asset as a Drawable, adds it to textStickerView as a movable sticker,
        // and hides the grid.
        stickerAdapter.setOnClickListener(new FreeStickerAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Drawable draw = null;
                try {
                    InputStream ims = getAssets().open(stickerarray[position]);
                    draw = Drawable.createFromStream(ims, null);
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                textStickerView.addSticker(new DrawableSticker(draw));

                recyclerView.setVisibility(View.GONE);
            }
        });
        // Touches on the photo go to this class's onTouch, which moves, scales and rotates cpimg.
        cpimg.setOnTouchListener(this);
        done.setOnClickListener(this);
        cancel.setOnClickListener(this);
        colorPicker.setOnClickListener(this);
        addtext.setOnClickListener(this);
        drawtext.setOnClickListener(this);
        stickerimg.setOnClickListener(this);
        bdone.setOnClickListener(this);
        bstyle.setOnClickListener(this);
        bcolor.setOnClickListener(this);
        bshadow.setOnClickListener(this);
        bsize.setOnClickListener(this);
        bedit.setOnClickListener(this);
        border.setOnClickListener(this);
    }

    /**
     * Turns an EXIF orientation code into a Matrix and applies it. NORMAL and unknown codes return
     * src untouched. The other cases build a new filtered bitmap and recycle src. Example:
     * ROTATE_90 on a 4000x3000 image yields 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap src, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return src;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            // Turning 180 degrees mirrors both axes, and the following horizontal mirror cancels
            // the x part, leaving a vertical flip.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            // A 90-degree turn followed by a horizontal mirror gives the transpose. TRANSVERSE
            // below does the same with -90 degrees.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return src;
        }

        // On OutOfMemoryError, null is returned and src is left unrecycled.
        try {
            Bitmap bmRotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            src.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlocks stickers and closes open panels on every event, then runs the drag/zoom/rotate state
     * machine on cpimg. Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (textStickerView != null) {
            textStickerView.setLocked(false);
        }
        dtsize.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Assumes the touched view is an ImageView holding a BitmapDrawable, which is what every
        // ChooseOption branch sets on cpimg.
        ImageView view = (ImageView) v;

        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        drawable.setAntiAlias(true);


        // Masking removes the pointer index from the action, so POINTER_DOWN and POINTER_UP match
        // whichever finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // parms is set only here and is changed in place by MOVE events, so a MOVE must
                // follow an ACTION_DOWN.
                parms = (RelativeLayout.LayoutParams) view.getLayoutParams();

                startwidth = parms.width;
                startheight = parms.height;
                // Example: a touch at raw x 300 with leftMargin 50 gives dx 250. Moving the finger
                // to 400 then sets leftMargin to 150, so the image follows the finger.
                dx = event.getRawX() - parms.leftMargin;
                dy = event.getRawY() - parms.topMargin;
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Under 10 pixels of spacing, the mode stays as it was, which avoids dividing by a
                // near-zero distance later.
                oldDist = spacing(event);
                if (oldDist > 10) {
                    mode = ZOOM;
                }

                // The baseline angle is taken even when ZOOM is not entered.
                d = rotation(event);
                break;
            // Lifting either of two fingers clears the mode. Further moves do nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    x = event.getRawX();
                    y = event.getRawY();

                    parms.leftMargin = (int) (x - dx);
                    parms.topMargin = (int) (y - dy);
                    parms.rightMargin = 0;
                    parms.bottomMargin = 0;
                    parms.rightMargin = parms.leftMargin + (5 * parms.width);
                    parms.bottomMargin = parms.topMargin + (10 * parms.height);

                    view.setLayoutParams(parms);

                } else if (mode == ZOOM) {

                    // With three or more fingers, ZOOM moves are ignored.
                    if (event.getPointerCount() == 2) {

                        newRot = rotation(event);
                        // d is updated only at ACTION_POINTER_DOWN, and rotationBy adds angle
                        // again on every move event.
                        angle = (newRot - d);
                        x = event.getRawX();
                        y = event.getRawY();

                        // Spacings of 10 pixels or less skip scaling but still rotate and
                        // reposition.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // Example: fingers 200 apart at POINTER_DOWN and now 300 apart, with
                            // scaleX 1, give 1.5. A result of 0.6 or less is discarded.
                            float scale = (newDist / oldDist) * view.getScaleX();
                            if (scale > 0.6) {
                                scalediff = scale;
                                view.setScaleX(scale);
                                view.setScaleY(scale);
                            }
                        }

                        // A zero duration makes the rotation take effect at once instead of
                        // animating.
                        view.animate().rotationBy(angle).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                        x = event.getRawX();
                        y = event.getRawY();

                        // The same offset as a drag, plus the accepted scale value in pixels.
                        parms.leftMargin = (int) ((x - dx) + scalediff);
                        parms.topMargin = (int) ((y - dy) + scalediff);

                        parms.rightMargin = 0;
                        parms.bottomMargin = 0;
                        parms.rightMargin = parms.leftMargin + (5 * parms.width);
                        parms.bottomMargin = parms.topMargin + (10 * parms.height);
                        view.setLayoutParams(parms);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1 in view coordinates. Example: (0,0) and
     * (30,40) give 50. It needs two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180. Example: deltas
     * of (10,10) give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so one option must be chosen. Free
     * crop and shape crop open another activity and register a callback that later replaces
     * cpimg's drawable. The local d is this dialog, not the float field d.
     */
    public void ChooseOption() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.option_layout);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(R.drawable.corner_transparent);
        ImageView freecrop = d.findViewById(R.id.free_crop);
        ImageView shapecrop = d.findViewById(R.id.shape_crop);
        ImageView nocrop = d.findViewById(R.id.no_crop);

        d.show();
        mainLinearLayout.setVisibility(View.VISIBLE);

        freecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(EditingStickerActivity.this, EraseActivity.class);
                startActivity(intent);
                // startActivity does not run the new activity before this handler returns, so the
                // static callback is registered before EraseActivity can deliver its bitmap.
                EraseActivity.setfreeListner(new EraseActivity.FreehandListener() {
                    @Override
                    public void freecallback(Bitmap freebitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), freebitmap);
                        cpimg.setImageDrawable(drawable);
                    }
                });
                d.dismiss();
            }
        });
        shapecrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(EditingStickerActivity.this, CropShapeActivity.class);
                startActivity(intent);
                // cropShapeActivity is the instance made in onCreate, used here only to register
                // the shape callback.
                cropShapeActivity.setshapeListner(new CropShapeActivity.ShapeListener() {
                    @Override
                    public void shapecallback(Bitmap shapebitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), shapebitmap);
                        cpimg.setImageDrawable(drawable);
                    }
                });
                d.dismiss();
            }
        });
        // Shows the orientation-corrected photo with no cropping.
        nocrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("not", "onClick: ");
                BitmapDrawable drawable = new BitmapDrawable(getResources(), originalBitmap);
                cpimg.setImageDrawable(drawable);
                d.dismiss();

            }
        });
    }

    /**
     * Resets the text editor for a new sticker: shadow radius 0, primary colour and "Text" in the
     * preview. size, ffid, sx and sy keep their values from earlier edits.
     */
    private void AddText() {
        textDialogLayout.setVisibility(View.VISIBLE);
        radius = 0;
        // Clears every paint flag on the input field.
        editText.setPaintFlags(0);
        // A text keyboard without suggestions for the sticker text.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textcolor = getResources().getColor(R.color.colorPrimary);
        textshadow.setProgress((int) radius);
        previewText.setText("Text");
        editText.setText("");
        previewText.setTextSize(size);
        previewText.setTextColor(textcolor);
        // The typeface is applied without the style argument, so style from an earlier edit is not
        // shown until a spinner fires again.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontfacestr[ffid]));
        previewText.setShadowLayer(radius, sx, sy, textcolor);
        istext = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rejects blank input with a toast and keeps the text panel open. Otherwise it renders
     * previewText to a bitmap, trims its transparent margin and adds it as a sticker, then resets
     * the editor.
     */
    public void DoneTextClick() {
        textDialogLayout.setVisibility(View.VISIBLE);
        boolean isEmpty = previewText.getText().toString().length() == 0;
        Log.e("text", "DoneTextClick: " + previewText.getText().toString().length());

        // Trimming makes text of only spaces count as empty, so it never becomes a sticker.
        if (previewText.getText().toString().trim().equals("")) {
            textDialogLayout.setVisibility(View.VISIBLE);
            mainLinearLayout.setVisibility(View.GONE);
            savemenu.setVisible(false);
            Toast.makeText(getApplicationContext(), getString(R.string.validtext_toast), Toast.LENGTH_SHORT).show();
        } else {
            if (isEmpty) {
                textDialogLayout.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.GONE);
                savemenu.setVisible(false);
                Toast.makeText(getApplicationContext(), getString(R.string.validtext_toast), Toast.LENGTH_SHORT).show();
            } else {
                textDialogLayout.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                // Builds the drawing cache before reading it. Disabling it after createBitmap
                // leaves the sticker with the captured pixels.
                previewText.buildDrawingCache(true);
                previewText.setDrawingCacheEnabled(true);
                textBitmap = Bitmap.createBitmap(previewText.getDrawingCache());

                previewText.setDrawingCacheEnabled(false);
                // Trimming to the visible pixels lets the sticker's bounds and handles hug the
                // text rather than the TextView's padding.
                textDrawable = new BitmapDrawable(getResources(), CropBitmapTransparency(textBitmap));
                textAdd(textDrawable);
                keypadHide();
                // Clearing the fields also resets the spinners and shadow slider through their
                // listeners, ready for the next text.
                editText.setText("");
                previewText.setText("Text");
                fontFace.setSelection(0);
                fontStyle.setSelection(0);
                textshadow.setProgress(0);
                textcolor = getResources().getColor(R.color.colorPrimary);
            }
        }
    }

    /**
     * Scans every pixel and keeps the bounding box of those with alpha above zero. Example: a
     * 100x40 image with visible pixels at x 10..89 and y 5..34 returns an 80x30 crop. minX and
     * minY start past the far edge and maxX and maxY at -1, so the first visible pixel sets all
     * four.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1, maxY = -1;
        // One getPixel call per pixel, so the cost grows with width times height.
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // In an ARGB colour int, the top byte is alpha. Shifting right by 24 and masking
                // with 255 yields 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Wraps the rendered text image in a TextSticker and adds it to the sticker view. The sticker
     * field is replaced each time.
     */
    public void textAdd(Drawable drawable) {
        sticker = new TextSticker(this);
        sticker.setDrawable(drawable);
        // Its own text is a single space in a transparent colour, so only the drawable shows.
        sticker.setText(" ");
        sticker.setTextColor(Color.TRANSPARENT);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        textStickerView.addSticker(sticker, Sticker.TOP);

    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, no call is made.
     */
    public void keypadHide() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * The face spinner stores its index. The style spinner maps positions 0 to 3 to NORMAL, BOLD,
     * ITALIC and BOLD_ITALIC. Both reapply the typeface using the current ffid and style, so the
     * choice order does not matter.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

        switch (adapterView.getId()) {
            case R.id.textfontface:
                ffid = i;
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontfacestr[ffid]), style);

                break;

            // A position above 3 leaves style unchanged.
            case R.id.textfontstyle:
                switch (i) {

                    case 0:
                        style = Typeface.NORMAL;
                        break;
                    case 1:
                        style = Typeface.BOLD;
                        break;
                    case 2:
                        style = Typeface.ITALIC;
                        break;
                    case 3:
                        style = Typeface.BOLD_ITALIC;
                        break;

                }
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontfacestr[ffid]), style);
                break;
        }
    }

    /**
     * Routes each toolbar button by view id. Most cases decide which panel is visible and whether
     * the save item shows.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the sticker grid; the adapter's click handler adds the chosen sticker and
            // closes the grid.
            case R.id.sticker:
                recyclerView.setVisibility(View.VISIBLE);
                bottomLinear1.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                freedraw.setVisibility(View.GONE);
                savemenu.setVisible(true);
                break;

            case R.id.addtext:
                textDialogLayout.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.GONE);
                freedraw.setVisibility(View.GONE);
                savemenu.setVisible(false);
                AddText();
                break;

            // Discards the typed text and restores the defaults without adding a sticker. The
            // chosen colour and shadow remain.
            case R.id.canceltext:
                keypadHide();
                previewText.setText("Text");
                editText.setText("");
                fontFace.setSelection(0);
                fontStyle.setSelection(0);
                textDialogLayout.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;

            case R.id.donetext:
                DoneTextClick();
                break;

            // The colour sets both the preview text and its shadow, since setShadowLayer is passed
            // textcolor.
            case R.id.color_picker:
                new ColorDialog(this, textcolor, new ColorDialog.SelectedColorMethod() {
                    @Override
                    public void onColorSelected(int selectedColor, Boolean fromUser) {
                        textcolor = selectedColor;
                        previewText.setTextColor(textcolor);
                        previewText.setShadowLayer(radius, sx, sy, textcolor);
                    }

                    @Override
                    public void onColorSelected(int selectedColor) {
                        textcolor = selectedColor;
                        previewText.setTextColor(textcolor);
                        previewText.setShadowLayer(radius, sx, sy, textcolor);
                    }
                }).show();
                break;

            // Enters draw-text mode. Stickers are hidden, freedraw and the second toolbar are
            // shown, and save stays hidden until text_done.
            case R.id.draw_text:
                EditTextDialog();
                textStickerView.setVisibility(View.GONE);
                bottomLinear2.setVisibility(View.VISIBLE);
                bottomLinear1.setVisibility(View.GONE);
                textDialogLayout.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                freedraw.setVisibility(View.VISIBLE);
                savemenu.setVisible(false);
                break;

            // Every draw-text toolbar case calls closeAllViews first, so at most one slider or the
            // font list is open.
            case R.id.text_edit:
                closeAllViews();
                EditTextDialog();
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;

            case R.id.text_size2:
                closeAllViews();
                dtsize.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;

            case R.id.text_shadow2:
                closeAllViews();
                dtshadow.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;

            case R.id.text_border:
                closeAllViews();
                dtborder.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;
            // The picker opens at the primary colour each time, not the last colour chosen for
            // drawn text.
            case R.id.text_color:
                closeAllViews();
                new ColorDialog(this, getResources().getColor(R.color.colorPrimary), new ColorDialog.SelectedColorMethod() {
                    @Override
                    public void onColorSelected(int selectedColor, Boolean fromUser) {
                        freedraw.set_text_color(selectedColor);
                    }

                    @Override
                    public void onColorSelected(int selectedColor) {
                        freedraw.set_text_color(selectedColor);
                    }
                }).show();
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                break;

            // Flattens the photo and freedraw's text into one bitmap and puts it in cpimg.
            // Stickers stay separate because textStickerView is hidden in draw mode and shown
            // again only after the capture.
            case R.id.text_done:
                closeAllViews();
                // The capture covers the whole square relativeLayout, so it includes cpimg at its
                // current offset, zoom and turn.
                relativeLayout.buildDrawingCache(true);
                relativeLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache(true));
                Log.e("editor", "onClick: " + width + ".." + height);
                cpimg.setImageBitmap(bitmap);
                // The capture already shows the photo where it was, so cpimg now fills the area
                // without its own offset, zoom or turn.
                cpimg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                cpimg.setScaleX(1);
                cpimg.setScaleY(1);
                cpimg.setRotation(0);
                relativeLayout.setDrawingCacheEnabled(false);
                // Returns to the main toolbar with the sticker view shown again.
                textStickerView.setVisibility(View.VISIBLE);
                freedraw.setVisibility(View.GONE);
                bottomLinear2.setVisibility(View.GONE);
                bottomLinear1.setVisibility(View.VISIBLE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                freedraw.setTextDraw("");
                break;

            // Shows the font list. Tapping a row hides it and sets freedraw's typeface.
            case R.id.text_style:
                closeAllViews();
                mainLinearLayout.setVisibility(View.VISIBLE);
                savemenu.setVisible(true);
                listLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the three draw-text sliders and the font list.
     */
    public void closeAllViews() {
        dtborder.setVisibility(View.GONE);
        dtshadow.setVisibility(View.GONE);
        dtsize.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    /**
     * Sets up the sticker view's corner controls: delete, zoom, horizontal flip and vertical flip.
     * setConstrained keeps stickers inside the view.
     */
    public void InitTextStickerView() {
        // initialize sticker

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.flip_horizontal2),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon flip = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.flip_vertical2),
                BitmapStickerIcon.LEFT_BOTTOM);
        flip.setIconEvent(new FlipVerticallyEvent());

        textStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, flip));
        textStickerView.setBackgroundColor(Color.TRANSPARENT);
        textStickerView.setLocked(false);
        textStickerView.setConstrained(true);
    }

    /**
     * Asks for the text to draw. The dialog is not cancelable, so OK is the only way out, and it
     * passes the typed text to freedraw even when empty.
     */
    public void EditTextDialog() {

        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.edit_text_layout);
        d.setTitle("Add Text");
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(R.drawable.corner_transparent);
        final AppCompatButton okButton = d.findViewById(R.id.ok_txt);
        final EditText drawedit = d.findViewById(R.id.draw_edit);
        // The OK listener is attached after show(). No click can arrive before this method
        // returns.
        d.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freedraw.setTextDraw(drawedit.getText().toString());
                d.dismiss();
                Toast.makeText(EditingStickerActivity.this,
                        "Draw Text on Canvas", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Scales the capture to its own width and height, stores it and the input path in the static
     * fields, and finishes with RESULT_OK. Nothing goes into a result intent.
     */
    public void SaveStickerFile(Bitmap sticker) {
        Log.e("save", "SaveStickerFile: " + sticker.getWidth() + "..." + sticker.getHeight());
        int w = sticker.getWidth();
        int h = sticker.getHeight();
        Bitmap bmap = Bitmap.createScaledBitmap(sticker, w, h, false);
        filepath = string;
        saveBitmap = bmap;

        // finish() returns normally, so callers' statements after SaveStickerFile still run.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.edition_action, menu);
        savemenu = menu.findItem(R.id.save_sticker);
        return true;
    }

    /**
     * The up arrow behaves like back. The save item locks the sticker view, then passes
     * relativeLayout's drawing cache to SaveStickerFile.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.save_sticker) {
            textStickerView.setLocked(true);
            relativeLayout.buildDrawingCache(true);
            relativeLayout.setDrawingCacheEnabled(true);
            // The cache is built and enabled just before this read and disabled after the call
            // returns.
            SaveStickerFile(relativeLayout.getDrawingCache(true));
            relativeLayout.setDrawingCacheEnabled(false);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each slider to one property. The preview sliders change previewText, and the dtext
     * sliders are passed to freedraw.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.text_shadow:
                radius = i;
                previewText.setShadowLayer(radius, sx, sy, textcolor);
                break;
            // The X and Y offset sliders also overwrite radius with their own value. Example:
            // moving X to 12 sets offset 12 and blur radius 12.
            case R.id.text_shadow_x:
                sx = i;
                radius = i;
                previewText.setShadowLayer(radius, sx, sy, textcolor);
                break;
            case R.id.text_shadow_y:
                sy = i;
                radius = i;
                previewText.setShadowLayer(radius, sx, sy, textcolor);
                break;
            // Progress is offset by 30: progress 0 gives size 30 and progress 20 gives 50.
            // dtext_size_seek below uses the same offset.
            case R.id.text_size:
                size = i + 30;
                previewText.setTextSize(size);
                break;
            case R.id.dtext_size_seek:
                dsize = i + 30;
                freedraw.set_text_size(dsize);
                break;
            case R.id.dtext_shadow_seek:
                dtradius = i;
                freedraw.set_shadow(dtradius);
                break;
            // The border slider's raw progress goes straight to freedraw and is not stored.
            case R.id.dtext_border_seek:
                freedraw.set_text_Border(i);
                break;
        }
    }

    /**
     * The seek-bar interface requires these two callbacks. Only onProgressChanged reacts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Required by the spinner listener. When no item is selected, the current font and style stay
     * as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
