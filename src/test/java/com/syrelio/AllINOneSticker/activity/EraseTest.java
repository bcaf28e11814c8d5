/*
 * Robolectric tests that drive EraseActivity with synthetic finger events and button clicks, then
 * read pixels from the bitmap held by drawingImageView. Most tests go through open(), which sets
 * the static EditingStickerActivity.originalBitmap before building the activity, so that field is
 * shared state and must be set first; the first test instead reaches the activity through the
 * editor's free-crop dialog. stroke() converts bitmap coordinates to view coordinates with the
 * view's image matrix, shifts them down by the brush or target offset, and feeds DOWN,
 * interpolated MOVE and UP events through touch(), which builds one MotionEvent per call with one
 * pointer per coordinate pair. The screen qualifier fixes a 720 x 1280 px display, which the size
 * checks depend on.
 */
package com.syrelio.AllINOneSticker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.TestSupport;
import com.syrelio.AllINOneSticker.erase.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free crop (EraseActivity): erase, undo/redo, save back to the editor, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EraseTest {
    // the brush works 200 px above the finger, the target 66 dp (132 px at xhdpi)
    static final int OFFSET = 200, TARGET_OFFSET = 132;

    @Test
    public void erasesUndoesRedoesAndSavesToTheEditor() throws Exception {
        File photo = TestSupport.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png"), 1080, 1440);
        EditingStickerActivity editor = Robolectric.buildActivity(EditingStickerActivity.class,
                new Intent().putExtra("imguri", photo.getPath())).setup().get();
        // Setting up the editor shows a dialog; Robolectric records the intent that free_crop
        // starts but launches nothing, so the test builds EraseActivity from that intent itself.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.free_crop).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), next.getComponent().getClassName());
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, next).setup().get();
        Bitmap shown = shown(erase);
        // At 640 dp and xhdpi the screen is 1280 px tall, so the 1440 px photo is scaled by 1280 /
        // 1440 ≈ 0.889 for editing.
        assertEquals(1280, shown.getHeight()); // worked on at screen size

        // A straight brush stroke along bitmap row 100 from x 0 to 500; the finger itself runs 200
        // px lower.
        stroke(erase, false, 0, 100, 500, 100);
        assertEquals(0, Color.alpha(shown.getPixel(300, 100)));
        // Row 180 lies 80 px below the stroke, beyond the default brush's reach.
        assertEquals(255, Color.alpha(shown.getPixel(300, 180)));
        erase.findViewById(R.id.undoBtn).performClick();
        // Undo restores the photo's own blue under the stroke, and the redo below clears it again.
        assertEquals(Color.BLUE, shown.getPixel(300, 100));
        erase.findViewById(R.id.redoBtn).performClick();
        assertEquals(0, Color.alpha(shown.getPixel(300, 100)));

        erase.findViewById(R.id.bg_button).performClick();
        assertEquals(View.VISIBLE, erase.findViewById(R.id.bg_buttons).getVisibility());
        erase.findViewById(R.id.black_button).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) erase.findViewById(R.id.imageViewContainer).getBackground()).getColor());

        // shareBtn finishes the activity and hands the cut back; the editor is still alive under
        // Robolectric, so its crop_img can be read directly.
        erase.findViewById(R.id.shareBtn).performClick();
        assertTrue(erase.isFinishing());
        Bitmap result = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.crop_img)).getDrawable()).getBitmap();
        assertEquals(1080, result.getWidth()); // the full-resolution photo
        // The result is at full resolution, so shown pixels scale by 1440 / 1280 = 1.125: shown
        // (300, 100) becomes (337.5, 112.5), truncated to (337, 112), inside the erased stroke.
        assertEquals(0, Color.alpha(result.getPixel(337, 112)));
        assertEquals(Color.RED, result.getPixel(540, 720));
        // Full-resolution row 250 is shown row 222, below the stroke and still opaque.
        assertEquals(Color.BLUE, result.getPixel(337, 250));
    }

    @Test
    public void lassoKeepsOnlyTheInside() {
        EraseActivity erase = open(plain(600, 800, Color.BLUE));
        erase.findViewById(R.id.lassoBtn).performClick();
        // A closed square from (100, 100) to (300, 300) in bitmap pixels, drawn back to its
        // starting corner.
        stroke(erase, false, 100, 100, 300, 100, 300, 300, 100, 300, 100, 100);
        Bitmap shown = shown(erase);
        assertEquals(Color.BLUE, shown.getPixel(200, 200));
        assertEquals(0, Color.alpha(shown.getPixel(50, 50)));
        assertEquals(0, Color.alpha(shown.getPixel(400, 500)));
    }

    @Test
    public void leavingRedrawDropsItsOverlay() {
        // Top half transparent, bottom half opaque black, since a new Paint draws in opaque black;
        // the checks below look at a transparent pixel in the top half.
        Bitmap photo = plain(600, 800, Color.BLUE);
        photo.eraseColor(Color.TRANSPARENT);
        new Canvas(photo).drawRect(0, 400, 600, 800, new Paint());
        EraseActivity erase = open(photo);
        erase.findViewById(R.id.restoreBtn).performClick();
        // In restore mode a transparent pixel is expected to show something, an overlay that
        // switching to erase or to target colour must remove.
        assertTrue(Color.alpha(shown(erase).getPixel(300, 100)) > 0);
        erase.findViewById(R.id.eraseBtn).performClick();
        assertEquals(0, Color.alpha(shown(erase).getPixel(300, 100)));
        erase.findViewById(R.id.restoreBtn).performClick();
        // Called directly rather than through a click, as the second way to leave restore.
        erase.targetColorBtnClicked();
        assertEquals(0, Color.alpha(shown(erase).getPixel(300, 100)));
    }

    @Test
    public void aLassoCutShortBySecondFingerIsForgotten() {
        EraseActivity erase = open(plain(600, 800, Color.BLUE));
        erase.findViewById(R.id.lassoBtn).performClick();
        TouchImageView view = erase.findViewById(R.id.drawingImageView);
        // The same bitmap-to-view mapping as stroke(), done by hand so a second finger can join
        // mid-lasso.
        float[] p = {100, 100, 300, 100, 300, 300, 100, 300};
        view.getImageMatrix().mapPoints(p);
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1] + OFFSET);
        for (int i = 2; i < 8; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, p[i], p[i + 1] + OFFSET);
        }
        // (1 << 8) puts pointer index 1 into the action's index bits, so this is a second finger
        // going down, placed at the square's second corner without the offset.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), p[6], p[7] + OFFSET, p[2], p[3]);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << 8), p[6], p[7] + OFFSET, p[2], p[3]);
        // The lasso is then finished with a single finger; this cut-short lasso is expected to be
        // discarded.
        touch(view, MotionEvent.ACTION_UP, p[6], p[7] + OFFSET);
        // A full lasso around a second square, (350, 400) to (550, 600), which does not overlap
        // the first.
        stroke(erase, false, 350, 400, 550, 400, 550, 600, 350, 600, 350, 400);
        Bitmap shown = shown(erase);
        assertEquals(Color.BLUE, shown.getPixel(450, 500));
        // Inside the first square is cleared, so only the second lasso was applied and the
        // interrupted one left no trace.
        assertEquals(0, Color.alpha(shown.getPixel(200, 200)));
    }

    @Test
    public void targetAreaClearsConnectedColourWithinTheTolerance() {
        // Photo: base blue (0, 0, 200), a left strip x < 100 whose green is 40 higher, and a red
        // 25 px square at (200..225, 50..75).
        Bitmap photo = plain(300, 400, Color.rgb(0, 0, 200));
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 40, 200)); // 40 off: beyond 25, within 50
        canvas.drawRect(0, 0, 100, 400, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(200, 50, 225, 75, paint);
        EraseActivity erase = open(photo);
        erase.findViewById(R.id.targetAreaBtn).performClick();
        // Two identical points make a zero-length target stroke at (225, 300): down, ten moves in
        // place and up, with the target 132 px above the finger.
        stroke(erase, true, 225, 300, 225, 300);
        TestSupport.idle(300);
        Bitmap shown = shown(erase);
        // At the default tolerance the connected base blue clears everywhere it reaches, top and
        // right edge included, while the strip 40 off and the red square stay.
        assertEquals(0, Color.alpha(shown.getPixel(150, 300)));
        assertEquals(0, Color.alpha(shown.getPixel(150, 25)));
        assertEquals(0, Color.alpha(shown.getPixel(299, 300))); // up to the edge
        assertEquals(Color.rgb(0, 40, 200), shown.getPixel(50, 300));
        assertEquals(Color.RED, shown.getPixel(212, 62));

        SeekBar tolerance = erase.findViewById(R.id.thresholdSeekBar);
        tolerance.setProgress(50);
        // Setting progress in code does not fire onStopTrackingTouch, which only a drag does, so
        // the test calls the listener itself to apply the new tolerance.
        shadowOf(tolerance).getOnSeekBarChangeListener().onStopTrackingTouch(tolerance);
        TestSupport.idle(300);
        // At 50 the strip 40 off now falls within tolerance and clears too; red is still far off.
        assertEquals(0, Color.alpha(shown.getPixel(50, 300)));
        assertEquals(Color.RED, shown.getPixel(212, 62));
        // the wider fill replaced the first one: one undo brings all back
        erase.findViewById(R.id.undoBtn).performClick();
        assertEquals(Color.rgb(0, 0, 200), shown.getPixel(150, 300));
        assertEquals(Color.rgb(0, 40, 200), shown.getPixel(50, 300));
        assertFalse(erase.findViewById(R.id.undoBtn).isEnabled());
    }

    @Test
    public void undoGoesBackTenStrokesAndKeepsTheOlderOnes() {
        EraseActivity erase = open(plain(600, 800, Color.BLUE));
        ((SeekBar) erase.findViewById(R.id.widthSeekBar)).setProgress(0); // 20 px brush
        for (int i = 0; i < 11; i++) {
            // Eleven horizontal strokes at rows 50, 110, ..., 650, 60 apart, so 20 px brushes
            // never overlap.
            stroke(erase, false, 100, 50 + 60 * i, 400, 50 + 60 * i);
        }
        Bitmap shown = shown(erase);
        for (int i = 0; i < 11; i++) {
            assertEquals(0, Color.alpha(shown.getPixel(250, 50 + 60 * i)));
        }
        View undo = erase.findViewById(R.id.undoBtn);
        // Eleven undos against ten kept steps: the last click finds nothing left, and the oldest
        // stroke, row 50, stays erased.
        for (int i = 0; i < 11; i++) {
            undo.performClick();
        }
        assertFalse(undo.isEnabled());
        assertEquals(0, Color.alpha(shown.getPixel(250, 50)));
        for (int i = 1; i < 11; i++) {
            assertEquals(Color.BLUE, shown.getPixel(250, 50 + 60 * i));
        }
    }

    @Test
    public void touchesMapToTheBitmapUnderZoomAndPan() {
        EraseActivity erase = open(plain(600, 800, Color.BLUE));
        TouchImageView view = erase.findViewById(R.id.drawingImageView);
        // Zoom right after opening, the fitted scale the checks below compare against.
        float fit = view.getCurrentZoom();
        // zoomBtn switches touches from painting to pinch and pan.
        erase.findViewById(R.id.zoomBtn).performClick();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), cx - 50, cy, cx + 50, cy);
        // Both fingers spread from 100 to 200 px apart around the centre, which doubles the zoom.
        touch(view, MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << 8), cx - 100, cy, cx + 100, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx - 40, cy + 30); // one finger pans in zoom mode
        touch(view, MotionEvent.ACTION_UP, cx - 40, cy + 30);
        assertEquals(2 * fit, view.getCurrentZoom(), 0.01);

        // Back to erasing; stroke() maps through the now zoomed and panned image matrix, so bitmap
        // coordinates still land where given.
        erase.findViewById(R.id.eraseBtn).performClick();
        stroke(erase, false, 250, 300, 260, 300);
        Bitmap shown = shown(erase);
        assertEquals(0, Color.alpha(shown.getPixel(255, 300)));
        // the 70 px brush is 70 / zoom bitmap pixels wide
        assertEquals(0, Color.alpha(shown.getPixel(255, 300 + (int) (12 / fit))));
        // At zoom 2 * fit the brush reaches 35 / (2 * fit) = 17.5 / fit bitmap px each side of row
        // 300, so 12 / fit is inside and 24 / fit outside.
        assertEquals(255, Color.alpha(shown.getPixel(255, 300 + (int) (24 / fit))));

        // fitBtn returns to the fitted zoom measured before.
        erase.findViewById(R.id.fitBtn).performClick();
        assertEquals(fit, view.getCurrentZoom(), 0.001);
    }

    static EraseActivity open(Bitmap photo) {
        // Must be set before building, as the activity is started without an intent and gets its
        // photo from this static; each test overwrites it.
        EditingStickerActivity.originalBitmap = photo;
        return Robolectric.buildActivity(EraseActivity.class).setup().get();
    }

    static Bitmap plain(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static Bitmap shown(EraseActivity erase) {
        // Returns the bitmap object the view draws; tests keep it and re-read pixels after later
        // clicks, so they expect edits, undo and redo to change this same bitmap in place.
        return ((BitmapDrawable) ((ImageView) erase.findViewById(R.id.drawingImageView)).getDrawable()).getBitmap();
    }

    /** A finger stroke whose brush (or target) passes over the given bitmap points, in steps. */
    static void stroke(EraseActivity erase, boolean target, float... xy) {
        TouchImageView view = erase.findViewById(R.id.drawingImageView);
        Matrix m = view.getImageMatrix();
        // Cloned because mapPoints writes in place, which would change the caller's array.
        float[] p = xy.clone();
        m.mapPoints(p);
        // The target sits 132 px above the finger and the brush 200 px, so the finger is placed
        // that far below each mapped point.
        float above = target ? TARGET_OFFSET : OFFSET;
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1] + above);
        for (int i = 2; i < p.length; i += 2) {
            // Each segment is split into ten MOVE events; for (0, 100) to (500, 100) the brush
            // passes bitmap x 50, 100, ..., 500.
            for (int k = 1; k <= 10; k++) {
                touch(view, MotionEvent.ACTION_MOVE, p[i - 2] + (p[i] - p[i - 2]) * k / 10,
                        p[i - 1] + (p[i + 1] - p[i - 1]) * k / 10 + above);
            }
        }
        // UP repeats the last point; with a single point pair the stroke is just DOWN and UP.
        touch(view, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1] + above);
    }

    static void touch(View view, int action, float... xy) {
        // Each x, y pair becomes one pointer whose id is its index, so two pairs make pointers 0
        // and 1, matching the index bits the tests put in POINTER_DOWN and POINTER_UP.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Precision is 1 on both axes; meta state, buttons, device, edge flags, source and flags
        // are all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch is done, so the view must not keep
        // it.
        event.recycle();
    }
}
