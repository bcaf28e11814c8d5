/*
 * Robolectric tests for the sticker editor: text stickers, clip-art, drawn text along a finger
 * stroke, saving, EXIF rotation, a missing file and transparency trimming. Most tests call open(),
 * which writes a 300x200 photo, starts EditingStickerActivity with its path under "imguri" and
 * picks "no crop" in the choice dialog. Input goes through real clicks and touch events, each
 * followed by idling the main looper so posted work finishes before the checks. Results are read
 * from the activity's fields and static fields, or by drawing a view into a bitmap and measuring
 * the bounds of its non-transparent pixels.
 */
package com.syrelio.AllINOneSticker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.TestSupport;
import com.syrelio.AllINOneSticker.edit.ColorPicker;
import com.syrelio.AllINOneSticker.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * A fresh folder for each test, deleted afterwards, so photo files never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open(); the save test expects the editor to report this same path.
     */
    private String path;

    /** Opens the editor on a 300x200 photo, as AddStickerActivity does, and picks "no crop". */
    private EditingStickerActivity open() throws Exception {
        path = TestSupport.photo(tmp.newFile("photo.png"), 300, 200).getPath();
        EditingStickerActivity a = Robolectric.buildActivity(EditingStickerActivity.class,
                new Intent().putExtra("imguri", path)).setup().get();
        TestSupport.idle(100);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The crop choice must not be cancelable, so a choice has to be made before editing.
        assertFalse(shadowOf(choice).isCancelable());
        choice.findViewById(R.id.no_crop).performClick();
        TestSupport.idle(100);
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle(100);
    }

    /** A finger stroke through the given x,y points, in the view's own coordinates. */
    private static void stroke(View v, float... xy) {
        // One DOWN at the first point, MOVEs through the rest and an UP at the last, with event
        // times increasing. Example: stroke(v, 10, 20, 30, 40) sends DOWN (10, 20) at t, MOVE (30,
        // 40) at t + 2 and UP (30, 40) at t + 4. A single pair is a tap. xy needs an even length
        // of at least 2, or the indexing fails.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        TestSupport.idle(100);
    }

    private static Bitmap shot(View v) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Bounds of the pixels that are not fully transparent; empty when there are none. */
    private static Rect drawn(Bitmap b) {
        // r stays null until the first visible pixel and then grows by union. Right and bottom are
        // exclusive, so a lone pixel at (3, 4) gives (3, 4, 4, 5).
        Rect r = null;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    if (r == null) {
                        r = new Rect(x, y, x + 1, y + 1);
                    }
                    r.union(x, y, x + 1, y + 1);
                }
            }
        }
        return r == null ? new Rect() : r;
    }

    /** Touches the colour wheel of the open colour dialog and confirms. */
    private static int pickColour() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker sits somewhere inside the dialog's view tree, so it is searched for rather
        // than looked up by id.
        ColorPicker picker = find(dialog.getWindow().getDecorView());
        // A tap 8 px left of the wheel's centre selects a colour; the return value is read after
        // confirming.
        stroke(picker, picker.getWidth() / 2f - 8, picker.getHeight() / 2f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        return picker.getColor();
    }

    private static ColorPicker find(View v) {
        if (v instanceof ColorPicker) {
            return (ColorPicker) v;
        }
        // Depth-first search; a view that is not a ViewGroup ends the loop at once, and null means
        // no picker was found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ColorPicker p = find(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void textStickerIsAddedTrimmedOverThePhoto() throws Exception {
        EditingStickerActivity a = open();
        click(a, R.id.addtext);
        assertEquals(View.VISIBLE, a.textDialogLayout.getVisibility());
        // Only the class bits are compared, so input flags do not matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, a.editText.getInputType() & InputType.TYPE_MASK_CLASS);
        a.editText.setText("Hi");
        assertEquals("Hi", a.previewText.getText().toString());
        assertEquals(5, a.fontFace.getAdapter().getCount());
        assertEquals(4, a.fontStyle.getAdapter().getCount());
        // The first two font entries must render with different typefaces.
        assertNotEquals(((TextView) a.fontFace.getAdapter().getView(0, null, a.fontFace)).getTypeface(),
                ((TextView) a.fontFace.getAdapter().getView(1, null, a.fontFace)).getTypeface());
        a.fontFace.setSelection(2);
        a.fontStyle.setSelection(1);
        TestSupport.idle(100);
        assertTrue(a.previewText.getTypeface().isBold());
        a.textsize.setProgress(20);
        // Progress 20 is expected to give 50 sp, compared in pixels by scaling with scaledDensity.
        assertEquals(50 * a.getResources().getDisplayMetrics().scaledDensity, a.previewText.getTextSize(), 0.01);
        a.textshadow.setProgress(4);
        assertEquals(4, a.previewText.getShadowRadius(), 0.01);
        click(a, R.id.color_picker);
        int colour = pickColour();
        // The picked colour differs from the default primary colour, so the next check proves the
        // pick reached the preview.
        assertNotEquals(a.getResources().getColor(R.color.colorPrimary), colour);
        assertEquals(colour, a.previewText.getCurrentTextColor());

        click(a, R.id.donetext);
        assertEquals(View.GONE, a.textDialogLayout.getVisibility());
        Bitmap text = a.textDrawable.getBitmap();
        // The sticker bitmap is trimmed: it is smaller than the preview in both directions, and
        // its visible pixels reach all four edges.
        assertTrue(text.getWidth() < a.previewText.getWidth() && text.getHeight() < a.previewText.getHeight());
        assertEquals(new Rect(0, 0, text.getWidth(), text.getHeight()), drawn(text));
        a.textStickerView.setLocked(true);
        Bitmap area = shot(a.textStickerView);
        Rect r = drawn(area);
        // added at the top centre of the editing area, in the picked colour
        assertEquals(area.getWidth() / 2f, r.exactCenterX(), 2);
        assertTrue(r.top < area.getHeight() / 2);
        AppHost.screenshot(a, "editor_text");
    }

    @Test
    public void blankTextIsRefused() throws Exception {
        EditingStickerActivity a = open();
        click(a, R.id.addtext);
        // Text of only spaces counts as blank.
        a.editText.setText("   ");
        click(a, R.id.donetext);
        // A refused text leaves the dialog open, shows the toast and adds nothing to the sticker
        // view.
        assertEquals(View.VISIBLE, a.textDialogLayout.getVisibility());
        assertEquals(a.getString(R.string.validtext_toast), ShadowToast.getTextOfLatestToast());
        a.textStickerView.setLocked(true);
        assertTrue(drawn(shot(a.textStickerView)).isEmpty());
    }

    @Test
    public void clipArtIsAddedMovedFlippedZoomedAndDeleted() throws Exception {
        EditingStickerActivity a = open();
        click(a, R.id.sticker);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(6, a.recyclerView.getAdapter().getItemCount());
        a.recyclerView.getChildAt(2).performClick();            // a triangle, apex up
        TestSupport.idle(100);
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        View area = a.relativeLayout;
        Rect r = drawn(shot(a.textStickerView));
        int cx = r.centerX(), cy = r.centerY(), s = 64;     // s: half the 128 px clip-art
        // The new clip-art starts centred horizontally, within 1 px.
        assertEquals(area.getWidth() / 2, cx, 1);
        stroke(area, cx, cy, cx + 20, cy + 10, cx + 40, cy + 20);
        Rect moved = drawn(shot(a.textStickerView));
        // A drag starting on the sticker moves it by exactly the drag, 40 right and 20 down, with
        // no change in size.
        assertEquals(new Rect(r.left + 40, r.top + 20, r.right + 40, r.bottom + 20), moved);
        cx += 40;
        cy += 20;
        stroke(area, cx - s, cy + s);                       // left-bottom icon: flip vertically
        Bitmap flipped = shot(a.textStickerView);
        // After the vertical flip, the point 30 px left and 45 px below the centre is empty. The
        // point 46 px above the centre is drawn.
        assertEquals(0, Color.alpha(flipped.getPixel(cx - 30, cy + 45)));
        assertTrue(Color.alpha(flipped.getPixel(cx - 30, cy - 46)) > 0);
        // Dragging the right-bottom icon 32 px outward enlarges the sticker by more than 40 px in
        // width.
        stroke(area, cx + s, cy + s, cx + s + 20, cy + s + 20, cx + s + 32, cy + s + 32); // zoom
        assertTrue(drawn(shot(a.textStickerView)).width() > moved.width() + 40);
        Rect zoomed = drawn(shot(a.textStickerView));
        // The left-top icon is placed from the zoomed bounds; tapping it removes the sticker, so
        // nothing is left drawn.
        int half = (zoomed.width() - 28) / 2;
        stroke(area, cx - half, cy - half);                  // left-top icon: delete
        assertTrue(drawn(shot(a.textStickerView)).isEmpty());
    }

    @Test
    public void drawnTextFollowsTheFingerAndIsFlattenedIntoThePhoto() throws Exception {
        EditingStickerActivity a = open();
        click(a, R.id.draw_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.draw_edit)).setText("Happy day");
        dialog.findViewById(R.id.ok_txt).performClick();
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, a.freedraw.getVisibility());
        // An arch from (20, 200) up to y 140 and down to (300, 200); the drawn text must span more
        // than 200 px and stay between y 60 and 210.
        stroke(a.relativeLayout, 20, 200, 80, 160, 140, 140, 200, 140, 260, 160, 300, 200);
        Bitmap plain = shot(a.freedraw);
        Rect r = drawn(plain);
        assertTrue(r.width() > 200 && r.top > 60 && r.bottom < 210);
        click(a, R.id.text_size2);
        // Each following control must change the rendering: size makes it taller, and shadow,
        // border, colour and style each make the picture differ from the step before.
        a.dtsize.setProgress(40);
        Bitmap big = shot(a.freedraw);
        assertTrue(drawn(big).height() > r.height());
        a.dtshadow.setProgress(8);
        Bitmap shadow = shot(a.freedraw);
        assertFalse(shadow.sameAs(big));
        a.dtborder.setProgress(6);
        Bitmap bordered = shot(a.freedraw);
        assertFalse(bordered.sameAs(shadow));
        click(a, R.id.text_color);
        int colour = pickColour();
        Bitmap coloured = shot(a.freedraw);
        assertFalse(coloured.sameAs(bordered));
        click(a, R.id.text_style);
        assertEquals(View.VISIBLE, a.listLayout.getVisibility());
        // Picking a style also hides the style list.
        a.styleList.performItemClick(null, 3, 3);
        assertEquals(View.GONE, a.listLayout.getVisibility());
        assertFalse(shot(a.freedraw).sameAs(coloured));

        Bitmap shown = shot(a.relativeLayout);
        click(a, R.id.text_done);
        assertEquals(View.GONE, a.freedraw.getVisibility());
        assertEquals(View.VISIBLE, a.textStickerView.getVisibility());
        // Finishing hides the draw view and shows the sticker view, and the editing area must look
        // exactly as it did before.
        assertTrue(shot(a.relativeLayout).sameAs(shown));
        AppHost.screenshot(a, "editor_drawtext");
    }

    @Test
    public void saveCapturesTheAreaWithoutSelectionFrame() throws Exception {
        EditingStickerActivity a = open();
        click(a, R.id.sticker);
        a.recyclerView.getChildAt(1).performClick();
        TestSupport.idle(100);
        Rect frame = drawn(shot(a.textStickerView));
        // Invokes the toolbar's save action as a menu click would.
        a.toolbar.getMenu().performIdentifierAction(R.id.save_sticker, 0);
        Bitmap saved = EditingStickerActivity.saveBitmap;
        // The saved bitmap is as wide as the editing area, and the editor ends with RESULT_OK and
        // reports the input path.
        assertEquals(a.relativeLayout.getWidth(), saved.getWidth());
        assertEquals(path, EditingStickerActivity.filepath);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // the corner icons lie on the transparent corners of the clip-art
        assertEquals(0, Color.alpha(saved.getPixel(frame.left + 2, frame.top + 2)));
        assertEquals(0, Color.alpha(saved.getPixel(frame.right - 2, frame.top + 2)));
        // Relative to the working directory; mkdirs does nothing if the folder already exists.
        new File("target/screens").mkdirs();
        try (FileOutputStream os = new FileOutputStream("target/screens/editor_saved.png")) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    @Test
    public void rotateBitmapAppliesEveryExifOrientation() throws Exception {
        // corners of the source: left-top red, right-top green, left-bottom blue, right-bottom yellow
        int[] c = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // result corners (left-top, right-top, left-bottom, right-bottom) as indexes into c
        int[][] expected = {{0, 1, 2, 3}, {1, 0, 3, 2}, {3, 2, 1, 0}, {2, 3, 0, 1},
                {0, 2, 1, 3}, {2, 0, 3, 1}, {3, 1, 2, 0}, {1, 3, 0, 2}};
        // Orientations 1 to 8 are checked in turn against the corner table above.
        for (int o = 1; o <= 8; o++) {
            Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);
            for (int q = 0; q < 4; q++) {
                canvas.save();
                // q % 2 picks the column and q / 2 the row, splitting the 40x20 source into four
                // 20x10 quadrants.
                canvas.clipRect(q % 2 * 20, q / 2 * 10, q % 2 * 20 + 20, q / 2 * 10 + 10);
                canvas.drawColor(c[q]);
                canvas.restore();
            }
            Bitmap out = EditingStickerActivity.rotateBitmap(src, o);
            // Orientations 5 to 8 swap width and height, so the result is 20 wide. Example:
            // orientation 6 maps left-top to the old left-bottom (blue) and right-top to the old
            // left-top (red).
            assertEquals("orientation " + o, o >= 5 ? 20 : 40, out.getWidth());
            int w = out.getWidth() - 1, h = out.getHeight() - 1;
            int[] got = {out.getPixel(0, 0), out.getPixel(w, 0), out.getPixel(0, h), out.getPixel(w, h)};
            for (int k = 0; k < 4; k++) {
                assertEquals("orientation " + o + " corner " + k, c[expected[o - 1][k]], got[k]);
            }
        }
        Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // An undefined orientation returns the same instance untouched.
        assertSame(src, EditingStickerActivity.rotateBitmap(src, ExifInterface.ORIENTATION_UNDEFINED));
    }

    @Test
    public void aMissingPhotoClosesTheEditor() {
        // A path to a file that does not exist makes the editor finish at once with
        // RESULT_CANCELED.
        EditingStickerActivity a = Robolectric.buildActivity(EditingStickerActivity.class,
                new Intent().putExtra("imguri", new File(tmp.getRoot(), "gone.png").getPath())).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void noCropShowsThePhotoUprightFromItsExifTag() throws Exception {
        File jpeg = tmp.newFile("photo.jpg");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // saveAttributes rewrites the JPEG with the new tag. A 90° rotation turns the 300x200
        // photo into 200x300 when shown.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        EditingStickerActivity a = Robolectric.buildActivity(EditingStickerActivity.class,
                new Intent().putExtra("imguri", jpeg.getPath())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_crop).performClick();
        Bitmap shown = ((BitmapDrawable) a.cpimg.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void cropBitmapTransparencyKeepsTheVisiblePixels() {
        EditingStickerActivity a = new EditingStickerActivity();
        Bitmap b = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has nothing to keep, so the result is null.
        assertNull(a.CropBitmapTransparency(b));
        Canvas canvas = new Canvas(b);
        canvas.clipRect(10, 5, 90, 35);
        canvas.drawColor(0x10FF0000);
        // The filled 80x30 area is kept, and even pixels with alpha 0x10 count as visible; the
        // activity is never started, so the method needs no lifecycle.
        Bitmap cut = a.CropBitmapTransparency(b);
        assertEquals(80, cut.getWidth());
        assertEquals(30, cut.getHeight());
        assertEquals(0x10, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0x10, Color.alpha(cut.getPixel(79, 29)));
    }
}
