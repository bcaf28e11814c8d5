/*
 * Exercises the offline tab of CustomActivity and AddStickerActivity under Robolectric with the
 * network cleared. Images come from the Gallery provider: picked() writes a real PNG and maps its
 * id to that path, so a media document URI resolves to a file. Packs are Category rows with
 * sticker_type 0, where type 0 is the cover, 1 the tray and 2 a sticker. StickerPackData mirrors
 * these rows into filesDir/file.json, which savedPack() reads back. setUp clears Gallery.FILES and
 * runs AsyncTask background work inline before each test.
 */
package com.syrelio.AllINOneSticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrelio.AllINOneSticker.activity.AddStickerActivity;
import com.syrelio.AllINOneSticker.activity.CustomActivity;
import com.syrelio.AllINOneSticker.activity.EditingStickerActivity;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executor;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own packs: list, create, fill with tray and stickers, delete. */
@RunWith(RobolectricTestRunner.class)
public class OwnPacksTest {

    /** The phone's MediaStore as RealPathUtils asks it: _data of the image row with _id = ?. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so entries added by picked() are seen by the provider instance that Robolectric
         * creates. It outlives each test, which is why setUp clears it.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Returns one row only for the external images URI with selection _id=? and an id present
         * in FILES. Any other query gets an empty cursor with the requested projection, which
         * picksWithNoFilePathOpenNothing relies on.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection)
                    && FILES.containsKey(args[0])) {
                // MatrixCursor.addRow throws if the projection's column count differs from this
                // single value.
                cursor.addRow(new Object[]{FILES.get(args[0])});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.installProviders();
        // Registers Gallery under the media authority, the authority of MediaStore's image URIs.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.FILES.clear();
        // no network: the online tab shows its retry panel and StickerPackData takes its offline path
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the app's AsyncTasks run their background part at once; onPostExecute still goes through the looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                // Running r on the calling thread makes the background part finish before execute
                // returns.
                r.run();
            }
        });
    }

    /** Makes a photo, enters it in the gallery and answers as the phone's picker: a document URI. */
    private Uri picked(String id, int w, int h) throws Exception {
        // The photo's absolute path is what Gallery reports, and what the cover row later stores.
        File photo = TestSupport.photo(new File(app.getExternalFilesDir(null), "DCIM/" + id + ".png"), w, h);
        Gallery.FILES.put(id, photo.getAbsolutePath());
        // The document id has the form image:<id>, and the part after the colon is the key in
        // Gallery.FILES.
        return DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id);
    }

    /**
     * Builds the activity and lets startup settle, then selects tab 1, the offline list, and idles
     * again so the list binds.
     */
    private CustomActivity offlineTab() {
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TestSupport.idle(300);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idle(300);
        return main;
    }

    private static GuideView guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) return (GuideView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * Restricted to sticker_type 0, so rows of downloaded packs with the same identifier never
     * count here.
     */
    private static List<Category> rows(String identifier, int type) {
        return SQLite.select().from(Category.class).where(Category_Table.identifier.eq(identifier))
                .and(Category_Table.type.eq(type)).and(Category_Table.sticker_type.eq(0)).queryList();
    }

    /**
     * Saves a complete own-pack row directly. The name becomes the identifier and the file name
     * comes from the path, so no file needs to exist.
     */
    private static void row(String identifier, String path, int type, int stickerType) {
        Category c = new Category(identifier, identifier, new File(path).getName(), path, type, stickerType);
        c.setName(identifier);
        c.setPublisher("me");
        c.setLicense_agreement_website(""); c.setPrivacy_policy_website("");
        c.setPublisher_email(""); c.setPublisher_website("");
        c.save();
    }

    /**
     * An id of 0 returns the whole cell, any other id returns that child. The grid must already be
     * laid out, or the view holder is null.
     */
    private static View slot(RecyclerView grid, int position, int id) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** Taps the pack at that position of the offline list; returns the AddStickerActivity it opens. */
    private static AddStickerActivity openPack(CustomActivity main, int position) {
        slot((RecyclerView) main.findViewById(R.id.rv_offline), position, 0).performClick();
        AddStickerActivity add = Robolectric.buildActivity(AddStickerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.idle(300);
        return add;
    }

    /** Picks an image for the tapped tray/slot, edits it with "no crop", saves, hands it back. */
    private void pickAndEdit(AddStickerActivity add, View tapped, Uri image) {
        tapped.performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        // The started intent is a chooser whose wrapped EXTRA_INTENT is the GET_CONTENT pick.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // Returning the picked URI makes AddStickerActivity start EditingStickerActivity, which is
        // captured here and built for real.
        Intent edit = shadowOf(add).getNextStartedActivity();
        EditingStickerActivity editor = Robolectric.buildActivity(EditingStickerActivity.class, edit).setup().get();
        // Tapping no_crop in the dialog the editor shows at start skips cropping.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_crop).performClick();
        TestSupport.idle(300);
        shadowOf(editor).clickMenuItem(R.id.save_sticker);
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are fed back for the same request, as the system
        // does when an activity finishes.
        shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestSupport.idle(300);
    }

    /**
     * Counts attached cells whose txt_img is visible, the mark of a filled slot in these tests;
     * cells not attached to the grid are not counted.
     */
    private static int filled(RecyclerView grid) {
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.txt_img).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * Reads all of file.json, since the \Z delimiter runs to the end of input, and returns the
     * entry with that identifier or null. Scanner throws if the file is missing.
     */
    private static JSONObject savedPack(Context context, String identifier) throws Exception {
        String json = new Scanner(new File(context.getFilesDir(), "file.json")).useDelimiter("\\Z").next();
        JSONArray packs = new JSONObject(json).getJSONArray("sticker_packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("identifier").equals(identifier)) return packs.getJSONObject(i);
        }
        return null;
    }

    /**
     * Expects nodata and a guide on the first visit; after dismissing it, switching to tab 0 and
     * back must not bring the guide back.
     */
    @Test
    public void offlineTabIsEmptyAndGuidesOnce() {
        CustomActivity main = offlineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
        GuideView guide = guide(main);
        assertNotNull(guide);
        long t = 0;
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(guide(main));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idle(300);
        assertNull(guide(main));
    }

    /**
     * Each blank field blocks creation with its own error, keeping the dialog open and saving
     * nothing. With both fields filled, confirming starts an image pick, and the picked file
     * becomes the cover row and the list's first entry.
     */
    @Test
    public void createPackAsksNameAndPublisherThenIcon() throws Exception {
        CustomActivity main = offlineTab();
        main.findViewById(R.id.layout_offline).findViewById(R.id.floating_action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.pkg_name);
        EditText publisher = dialog.findViewById(R.id.author_name);
        View create = dialog.findViewById(R.id.create_txt);
        // A name of spaces alone is rejected the same as an empty one.
        name.setText("  ");
        create.performClick();
        assertEquals("Pack name is required!", name.getError().toString());
        name.setText("Cats");
        create.performClick();
        assertEquals("publisher name is required!", publisher.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // No own-pack row exists yet, so the rejected attempts saved nothing.
        assertEquals(0, SQLite.select().from(Category.class).where(Category_Table.sticker_type.eq(0)).queryList().size());

        publisher.setText("Me");
        create.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = picked("42", 300, 200);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        TestSupport.idle(300);

        // The pack named Cats is stored under the identifier Catso; its cover row keeps the
        // gallery file's own path.
        List<Category> cover = rows("Catso", 0);
        assertEquals(1, cover.size());
        assertEquals(Gallery.FILES.get("42"), cover.get(0).getFilePath());
        RecyclerView list = main.findViewById(R.id.rv_offline);
        assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        ImageView shown = slot(list, 0, R.id.sticker_one).findViewById(R.id.sticker_one);
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50); // Picasso decodes on its own threads
            TestSupport.idle(100);
        }
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void fillPackWithTrayAndStickersThenDeleteOne() throws Exception {
        String cover = TestSupport.photo(new File(app.getFilesDir(), "cover.png"), 200, 200).getAbsolutePath();
        row("Dogso", cover, 0, 0);
        CustomActivity main = offlineTab();
        AddStickerActivity add = openPack(main, 0);
        RecyclerView grid = add.findViewById(R.id.gridImage);
        // The grid shows 30 slots while the pack has no stickers.
        assertEquals(30, grid.getAdapter().getItemCount());
        // Adding without a tray icon is refused with a toast.
        add.findViewById(R.id.add_to_whatsapp).performClick();
        assertEquals("Add Try Icon.. ", ShadowToast.getTextOfLatestToast());

        pickAndEdit(add, add.findViewById(R.id.iv_tryIcon), picked("7", 400, 300));
        // A second tray pick replaces the first. There is still one type 1 row, now 8.png, resized
        // from 300 by 300 to 96 by 96.
        pickAndEdit(add, add.findViewById(R.id.iv_tryIcon), picked("8", 300, 300));
        List<Category> tray = rows("Dogso", 1);
        assertEquals(1, tray.size());
        Bitmap png = BitmapFactory.decodeFile(tray.get(0).getFilePath());
        assertTrue(tray.get(0).getFilePath().endsWith("/stickers_asset/Dogso/8.png"));
        assertEquals(96, png.getWidth());
        assertEquals(96, png.getHeight());
        assertEquals(96, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.iv_tryIcon)).getDrawable()).getBitmap().getWidth());

        for (int i = 0; i < 3; i++) {
            // Slots 0 to 2 are filled in turn from picks 10, 11 and 12. Each source is 320 by 240,
            // yet each is stored as a 512 by 512 WebP.
            pickAndEdit(add, slot(grid, i, 0), picked("1" + i, 320, 240));
            assertEquals(i + 1, filled(grid));
        }
        List<Category> stickers = rows("Dogso", 2);
        assertEquals(3, stickers.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(stickers.get(2).getFilePath(), o);
        assertEquals("image/webp", o.outMimeType);
        assertEquals(512, o.outWidth);
        assertEquals(512, o.outHeight);
        // file.json records the tray path and all three stickers after the saves.
        JSONObject saved = savedPack(app, "Dogso");
        assertEquals(tray.get(0).getFilePath(), saved.getString("trayImageFile"));
        assertEquals(3, saved.getJSONArray("stickers").length());

        // With a tray and three stickers, adding starts the enable-sticker-pack intent carrying
        // the pack identifier.
        add.findViewById(R.id.add_to_whatsapp).performClick();
        TestSupport.idle(300);
        Intent whatsapp = shadowOf(add).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", whatsapp.getAction());
        assertEquals("Dogso", whatsapp.getStringExtra("sticker_pack_id"));

        // Tapping txt_img on slot 1 asks for confirmation; card_yes deletes that row, and the grid
        // and file.json both drop to two stickers.
        slot(grid, 1, R.id.txt_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        TestSupport.idle(300);
        assertEquals(2, rows("Dogso", 2).size());
        assertEquals(2, filled(grid));
        assertEquals(2, savedPack(app, "Dogso").getJSONArray("stickers").length());
    }

    @Test
    public void packsAreGroupedByIdentifierAndRefusedUntilComplete() throws Exception {
        // Ao has a cover and three WebP stickers but no tray. Bo has a cover, a tray and four
        // stickers, one of them a .png. Do is a sticker_type 1 row.
        row("Ao", "/a/cover.png", 0, 0);
        for (int i = 1; i <= 3; i++) row("Ao", "/a/" + i + ".webp", 2, 0);
        row("Bo", "/b/cover.png", 0, 0);
        row("Bo", "/b/tray.png", 1, 0);
        row("Bo", "/b/1.webp", 2, 0);
        row("Bo", "/b/2.png", 2, 0);
        row("Bo", "/b/3.webp", 2, 0);
        row("Do", "/d/1.webp", 2, 1); // a downloaded pack's sticker
        StickerPackData.getData(app); // as the app does after each save
        TestSupport.idle(300);
        JSONObject b = savedPack(app, "Bo");
        assertEquals("/b/tray.png", b.getString("trayImageFile"));
        assertEquals("/b/cover.png", b.getString("cat_image"));
        // Bo has four sticker rows but three JSON entries, so the .png row is left out of
        // file.json as well.
        assertEquals(3, b.getJSONArray("stickers").length());
        // A pack with no tray row is still written, with an empty trayImageFile.
        assertEquals("", savedPack(app, "Ao").getString("trayImageFile"));
        // Rows with sticker_type 1 are not written to file.json.
        assertNull(savedPack(app, "Do"));

        CustomActivity main = offlineTab();
        // Only Ao and Bo are listed, one entry per identifier.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_offline)).getAdapter().getItemCount());
        AddStickerActivity a = openPack(main, 0);
        assertEquals(3, filled((RecyclerView) a.findViewById(R.id.gridImage)));
        a.findViewById(R.id.add_to_whatsapp).performClick();
        assertEquals("Add Try Icon.. ", ShadowToast.getTextOfLatestToast());
        // the grid leaves out .png names, so pack B has 2 stickers to offer
        AddStickerActivity bb = openPack(main, 1);
        assertEquals(2, filled((RecyclerView) bb.findViewById(R.id.gridImage)));
        bb.findViewById(R.id.add_to_whatsapp).performClick();
        // Bo has its tray, so the check that fails is the sticker minimum, and no intent starts.
        assertEquals("Add Atleast 3 Stickers.. ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bb).getNextStartedActivity());
    }

    /**
     * Uses three URIs that resolve to no path: a downloads document, a media id missing from
     * Gallery.FILES, and a photos-app content URI. For both the tray and a slot, each must show
     * the toast and start no editor.
     */
    @Test
    public void picksWithNoFilePathOpenNothing() throws Exception {
        row("Go", "/g/cover.png", 0, 0);
        AddStickerActivity add = openPack(offlineTab(), 0);
        RecyclerView grid = add.findViewById(R.id.gridImage);
        Uri[] unresolved = {DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "123"),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:99"),
                Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/photo")};
        for (View tapped : new View[]{add.findViewById(R.id.iv_tryIcon), slot(grid, 0, 0)}) {
            for (Uri image : unresolved) {
                tapped.performClick();
                shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
                assertNull(shadowOf(add).getNextStartedActivity());
                assertEquals("Could not open this image.", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
