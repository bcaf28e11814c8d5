/*
 * Robolectric tests for the shape crop opened from the editor, the free-hand crop and the static
 * bitmap helpers of CropBitmap. The shape tests write an 800x600 photo to the cache directory and
 * start EditingStickerActivity with its path under "imguri". They click the shape-crop choice in
 * the newest dialog and build CropShapeActivity from the intent the editor asked to start. Results
 * are read from static fields that the activities share, CropShapeActivity.mybitmap and
 * EditingStickerActivity.originalBitmap, so each check follows the action that sets them. The
 * helper tests call CropBitmap directly on small bitmaps and check single pixels.
 */
package com.syrelio.AllINOneSticker.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.TestSupport;
import com.syrelio.AllINOneSticker.edit.CropBitmap;
import com.syrelio.AllINOneSticker.edit.CropingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shape crop (CropShapeActivity, CropBitmap) and free-hand crop (CropStickerActivity). */
@RunWith(RobolectricTestRunner.class)
public class CropTest {
    /**
     * Fully opaque, so getPixel on a green area compares equal to it exactly.
     */
    private static final int GREEN = Color.rgb(0, 200, 0);
    /**
     * Kept by openShapeCrop so tests can check what the crop activity hands back to the editor.
     */
    private EditingStickerActivity editor;

    /** An 800x600 photo: red left half, blue right half, a green disc in the middle. */
    private static Bitmap photo() {
        // The red half covers x 0 to 400 and blue the rest. The disc of radius 100 at (400, 300)
        // spans x 300 to 500 and y 200 to 400, across the colour boundary.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 400, 600, p);
        p.setColor(GREEN);
        c.drawCircle(400, 300, 100, p);
        return b;
    }

    /** Opens the editor on the photo and takes its shape-crop choice. */
    private CropShapeActivity openShapeCrop() throws Exception {
        // PNG at quality 100 is lossless, so the colours read back are exactly the ones drawn.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // setup() runs create, start and resume, so the editor's crop-choice dialog is already
        // showing on the next line.
        editor = Robolectric.buildActivity(EditingStickerActivity.class,
                new Intent().putExtra("imguri", file.getAbsolutePath())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.shape_crop).performClick();
        // Robolectric records the started intent without launching it, so the crop activity is
        // built here from that same intent.
        Intent next = shadowOf(editor).getNextStartedActivity();
        CropShapeActivity crop = Robolectric.buildActivity(CropShapeActivity.class, next).setup().get();
        // Lets posted work in the crop activity run, so the shape list has view holders to click.
        TestSupport.idle(100);
        return crop;
    }

    /**
     * Throws ClassCastException if the view holds anything other than a BitmapDrawable.
     */
    private Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Down and event time are both 0 and meta state is 0; the point is in the view's own
     * coordinates because the event is dispatched to the view directly.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void shapeCropFromTheEditorBackToTheEditor() throws Exception {
        CropShapeActivity crop = openShapeCrop();
        assertEquals("Crop Shape", crop.getSupportActionBar().getTitle());
        RecyclerView shapes = crop.findViewById(R.id.shape_recycler);
        assertEquals(20, shapes.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for an item that is laid out,
        // which is why openShapeCrop idles first.
        shapes.findViewHolderForAdapterPosition(3).itemView.performClick(); // the heart

        // Applying the plain crop switches to layout2 and hides the flip and crop menu items.
        shadowOf(crop).clickMenuItem(R.id.normal);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layout2).getVisibility());
        assertFalse(crop.flipmenu.isVisible() || crop.cropmenu.isVisible());
        Bitmap result = CropShapeActivity.mybitmap;
        // the whole photo's height fills the heart; the notch between its lobes and the corners are cut
        assertEquals(GREEN, result.getPixel(160, 160));
        // Left of the shape's centre lands in the red half and right of it in the blue half. (160,
        // 160) hits the disc's centre, while (160, 30) and (5, 5) are outside the shape and must
        // be transparent.
        assertEquals(Color.RED, result.getPixel(90, 110));
        assertEquals(Color.BLUE, result.getPixel(230, 110));
        assertEquals(0, Color.alpha(result.getPixel(160, 30)));
        assertEquals(0, Color.alpha(result.getPixel(5, 5)));

        // Saving finishes the activity and gives the editor the very same bitmap instance, not a
        // copy, both as originalBitmap and as crop_img's picture.
        crop.findViewById(R.id.savebitmap).performClick();
        assertTrue(crop.isFinishing());
        assertSame(result, EditingStickerActivity.originalBitmap);
        assertSame(result, shown((ImageView) editor.findViewById(R.id.crop_img)));
    }

    @Test
    public void dragFlipColourBorderResetAndBack() throws Exception {
        CropShapeActivity crop = openShapeCrop();
        Bitmap original = EditingStickerActivity.originalBitmap;
        ImageView image = crop.findViewById(R.id.cp_img);
        // Dragging from x 100 to x 200 shifts the photo 100 px right in the view before the flip.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 200, 100);
        touch(image, MotionEvent.ACTION_UP, 200, 100);
        crop.findViewById(R.id.flip_horizontal).performClick();
        shadowOf(crop).clickMenuItem(R.id.color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepts the colour dialog with its preselected colour. idle(0) runs no timed steps but
        // still does one final idle(), so work posted by the click runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        Bitmap result = CropShapeActivity.mybitmap;
        // moved right by 100, then mirrored: the middle of the circle shows the blue half
        assertEquals(360, result.getWidth());
        assertEquals(Color.BLUE, result.getPixel(180, 180));
        // OR-ing in 0xFF000000 compares only the RGB of the frame pixel; the check holds only if
        // crop.color itself has full alpha.
        assertEquals(crop.color, result.getPixel(180, 32) | 0xFF000000);
        assertEquals(0, Color.alpha(result.getPixel(5, 5)));

        // Reset returns to the first layout and shows the flip and crop menu items again.
        crop.findViewById(R.id.resetbitmap).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layout1).getVisibility());
        assertTrue(crop.flipmenu.isVisible() && crop.cropmenu.isVisible());

        // Going back without saving must leave originalBitmap as the same instance it was before
        // the crop.
        crop.onBackPressed();
        Bitmap back = shown((ImageView) editor.findViewById(R.id.crop_img));
        assertEquals(800, back.getWidth());
        assertEquals(Color.BLUE, back.getPixel(10, 10));
        assertSame(original, EditingStickerActivity.originalBitmap);
    }

    @Test
    public void cropStickerKeepsTheMarkedArea() {
        // Set before the activity is built, because the crop view shows this bitmap once setup
        // runs.
        EditingStickerActivity.originalBitmap = photo();
        // A one-element array lets the anonymous listener store the bitmap it receives.
        final Bitmap[] heard = new Bitmap[1];
        // The listener is set on an instance that is never started, yet the built activity below
        // is expected to deliver to it.
        new CropStickerActivity().setListner(new CropStickerActivity.MyListener() {
            @Override
            public void callback(Bitmap bitmap) {
                heard[0] = bitmap;
            }
        });
        CropStickerActivity crop = Robolectric.buildActivity(CropStickerActivity.class).setup().get();
        View view = ((ViewGroup) crop.findViewById(R.id.imgrelative)).getChildAt(0);
        // s maps photo pixels to view pixels, and top is the empty band above the fitted photo.
        // Example: a 400x500 view gives s = 0.5, a 300 px photo height and top = (500 - 300) / 2 =
        // 100.
        float s = view.getWidth() / 800f, top = (view.getHeight() - 600 * s) / 2;
        touch(view, MotionEvent.ACTION_DOWN, 0, top);
        touch(view, MotionEvent.ACTION_UP, 10, top + 10);
        // Reset after a short stroke clears the marked path, so cropBitmap again yields the full
        // 800 px width.
        shadowOf(crop).clickMenuItem(R.id.reset);
        assertEquals(800, ((CropingView) view).cropBitmap().getWidth());
        // a right triangle over the photo's top-left quarter
        touch(view, MotionEvent.ACTION_DOWN, 0, top);
        // Corners (0, 0), (400, 0) and (0, 300) in photo pixels, converted to view coordinates
        // with s and top.
        touch(view, MotionEvent.ACTION_MOVE, 400 * s, top);
        touch(view, MotionEvent.ACTION_UP, 0, top + 300 * s);

        shadowOf(crop).clickMenuItem(R.id.done);
        assertTrue(crop.isFinishing());
        Bitmap result = EditingStickerActivity.originalBitmap;
        // A 2 px tolerance absorbs rounding from converting view coordinates back to photo pixels.
        assertEquals(400, result.getWidth(), 2);
        assertEquals(300, result.getHeight(), 2);
        assertEquals(Color.RED, result.getPixel(20, 20));
        // (380, 280) lies beyond the hypotenuse from (400, 0) to (0, 300), so it must be
        // transparent; (20, 20) near the right angle keeps the red half.
        assertEquals(0, Color.alpha(result.getPixel(380, 280)));
        // sameAs compares pixels, so the listener may get a different instance with equal content.
        assertTrue(result.sameAs(heard[0]));
        // a pinch that reaches the screen zooms the crop view
        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        // (1 << 8) puts pointer index 1 into the action's index bits, marking the second finger
        // going down.
        crop.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 400));
        crop.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 600));
        crop.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 800));
        // After the spans grow from 400 through 600 to 800, the crop view's scale must be 800/600.
        assertEquals(800 / 600f, view.getScaleX(), 0.01);

        // a single tap marks no area: Done keeps the whole photo
        EditingStickerActivity.originalBitmap = photo();
        crop = Robolectric.buildActivity(CropStickerActivity.class).setup().get();
        view = ((ViewGroup) crop.findViewById(R.id.imgrelative)).getChildAt(0);
        // Down and up at the same point mark no area; this is the photo's centre.
        touch(view, MotionEvent.ACTION_DOWN, 400 * s, top + 300 * s);
        touch(view, MotionEvent.ACTION_UP, 400 * s, top + 300 * s);
        shadowOf(crop).clickMenuItem(R.id.done);
        assertEquals(800, EditingStickerActivity.originalBitmap.getWidth());
        assertEquals(600, EditingStickerActivity.originalBitmap.getHeight());
    }

    /** Two fingers, span apart, on a line through (400, 400). */
    private static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // The fingers sit at 400 minus and plus half the span. Example: span 400 gives x = 200
            // and x = 600, both at y 400.
            at[i].x = 400 + (i - 0.5f) * span;
            at[i].y = 400;
        }
        // Down time 0, event time 10, two pointers, no meta or button state, precision 1 in x and
        // y, and zero for device, edge flags, source and flags.
        return MotionEvent.obtain(0, 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A 40x40 blue source, cut along a 1 px frame of the outline colour from (l,t) to (r,b). */
    private static Bitmap colored(int l, int t, int r, int b, int size) {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        Bitmap outline = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(outline);
        // The first clip fills columns l to r and rows t to b inclusive. The inner clip then
        // clears all but a 1 px ring: with l = 10 and r = 30, only columns 10 and 30 stay on the
        // sides. An r below l gives an empty clip and a fully transparent outline.
        c.clipRect(l, t, r + 1, b + 1);
        c.drawColor(Color.rgb(234, 157, 33));
        c.clipRect(l + 1, t + 1, r, b);
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        return CropBitmap.colored(src, outline, size, size);
    }

    @Test
    public void coloredKeepsTheInsideOfTheOutline() {
        Bitmap cut = colored(10, 10, 30, 30, 40);
        assertEquals(Color.BLUE, cut.getPixel(15, 25));
        assertEquals(Color.BLUE, cut.getPixel(25, 15));
        // Row 29 lies just inside the frame's bottom edge at row 30; the three transparent checks
        // lie below, left of and right of the frame.
        assertEquals(Color.BLUE, cut.getPixel(25, 29));
        assertEquals(0, Color.alpha(cut.getPixel(15, 35)));
        assertEquals(0, Color.alpha(cut.getPixel(5, 20)));
        assertEquals(0, Color.alpha(cut.getPixel(35, 25)));
        // a smaller result is the middle of the cut, with or without an outline
        cut = colored(2, 10, 37, 37, 30);
        // If the 30 px result is the centre of the 40 px cut, the offset is 5. (15, 29) then maps
        // to (20, 34), inside a frame spanning rows 10 to 37, and (15, 4) maps to row 9, above it.
        assertEquals(Color.BLUE, cut.getPixel(15, 29));
        assertEquals(0, Color.alpha(cut.getPixel(15, 4)));
        cut = colored(0, 0, -1, -1, 30);
        // With an empty outline nothing is cut away, so the whole result stays blue.
        assertEquals(Color.BLUE, cut.getPixel(0, 0));
        assertEquals(Color.BLUE, cut.getPixel(29, 29));
    }

    @Test
    public void normalAndGlassyKeepThePhotoOnlyInsideTheMask() {
        Bitmap source = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas c = new Canvas(source);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 40, 80, p);
        Bitmap mask = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A default Paint is opaque black, so the mask covers x 0 to 30 over the full height,
        // leaving x 30 to 40 outside.
        new Canvas(mask).drawRect(0, 0, 30, 40, new Paint());
        Bitmap overlay = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        overlay.setPixel(35, 5, Color.YELLOW);
        overlay.setPixel(5, 5, Color.YELLOW);

        Bitmap normal = CropBitmap.normal(source, mask, overlay);
        // The result takes the mask's 40 px size, so the 80 px source is scaled by half. Mask x 25
        // reads source x 50, in the blue half.
        assertEquals(40, normal.getWidth());
        assertEquals(Color.RED, normal.getPixel(5, 20));
        assertEquals(Color.BLUE, normal.getPixel(25, 20));
        assertEquals(0, Color.alpha(normal.getPixel(35, 20)));
        // normal ignores the overlay: its yellow pixel at (5, 5) does not show.
        assertEquals(Color.RED, normal.getPixel(5, 5));

        Bitmap glassy = CropBitmap.glassy(source, mask, overlay);
        assertEquals(Color.RED, glassy.getPixel(5, 20));
        assertEquals(0, Color.alpha(glassy.getPixel(35, 20)));
        // glassy draws the overlay over the masked photo, even at (35, 5) outside the mask.
        assertEquals(Color.YELLOW, glassy.getPixel(35, 5));
        assertEquals(Color.YELLOW, glassy.getPixel(5, 5));
    }

    @Test
    public void setColorBorderAddsTheBorderInItsColour() {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap framed = CropBitmap.setColorBorder(square, 20, Color.GREEN);
        // A border of 20 adds 20 px on each side: 40 + 2 × 20 = 80.
        assertEquals(80, framed.getWidth());
        assertEquals(80, framed.getHeight());
        assertEquals(Color.GREEN, framed.getPixel(5, 40));
        assertEquals(Color.RED, framed.getPixel(40, 40));

        Bitmap dot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        new Canvas(dot).drawRect(10, 10, 30, 30, new Paint());
        framed = CropBitmap.setColorBorder(dot, 20, Color.GREEN);
        // On a transparent source the border follows the drawn shape, not the bitmap's bounds. The
        // corner stays clear, while (22, 40) lies 8 px left of the dot's edge at x 30 and is
        // green.
        assertEquals(0, Color.alpha(framed.getPixel(5, 5)));
        assertEquals(Color.GREEN, framed.getPixel(22, 40));
        assertEquals(Color.BLACK, framed.getPixel(40, 40));
    }
}
