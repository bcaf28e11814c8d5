/*
 * Drives the app under Robolectric and then reads packs back through the content resolver, the way
 * WhatsApp would. A downloaded pack is written by copying files and saving them through
 * StickerAdapter, a user-made pack is built through AddStickerActivity's result handling, and the
 * metadata, stickers and asset URIs are then checked for both packs. The second test stores a pack
 * directly in Hawk and checks that unknown packs and unlisted files are refused. The app's
 * background tasks run on a paused executor, so settle must be called before their results can be
 * seen.
 */
package com.syrelio.AllINOneSticker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.syrelio.AllINOneSticker.activity.AddStickerActivity;
import com.syrelio.AllINOneSticker.activity.EditingStickerActivity;
import com.syrelio.AllINOneSticker.adapter.StickerAdapter;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.host.AwsStandIn;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.syrelio.AllINOneSticker.provider.StickerContentProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The add button names the authority, and WhatsApp reads the pack through it. */
@RunWith(RobolectricTestRunner.class)
public class AddToWhatsAppTest {

    private static final String AUTHORITY = BuildConfig.CONTENT_PROVIDER_AUTHORITY;
    /**
     * Started once for the whole class; its endpoint reaches the app through the aws.endpoint
     * system property, which stopAws clears again.
     */
    private static AwsStandIn aws;
    /**
     * Queues the AsyncTasks the app starts instead of running them, so each test decides when they
     * run.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private Application app;
    private ContentResolver resolver;

    @BeforeClass
    public static void startAws() throws Exception {
        aws = AwsStandIn.start(0);
        System.setProperty("aws.endpoint", aws.endpoint());
    }

    @AfterClass
    public static void stopAws() {
        aws.stop();
        System.clearProperty("aws.endpoint");
    }

    @Before
    public void setUp() {
        TestSupport.installProviders();
        // Must come before any activity is built, so that the activity's tasks land on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @Test
    public void downloadedAndUserMadePacksReachWhatsApp() throws Exception {
        // Checks that the manifest maps the authority the app sends to this provider class.
        assertEquals(StickerContentProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(AUTHORITY, 0).name);
        // A downloaded pack: the files as the download names them, each sticker saved by StickerAdapter
        StickerPack cakes = new StickerPack("birthday_cakes", "Birthday Cakes", "", "", "", "", "", "", "");
        File dir = new File(app.getFilesDir(), "stickers_asset/birthday_cakes");
        dir.mkdirs();
        for (String name : new String[]{"1.png", "2.png", "3.png", "cake_tray.png"}) {
            File file = new File(dir, name);
            // The source path is relative, so it resolves against the working directory the tests
            // run in.
            Files.copy(new File("stubs/s3/example-whatsapp-stickers/birthdaysticker/pack1", name).toPath(), file.toPath());
            // The tray is copied but not saved as a sticker.
            if (!name.equals("cake_tray.png")) {
                StickerAdapter.SaveImage(file.getPath(), cakes);
            }
        }
        // A user-made pack: its row as OfflineFragment saves it, then a tray and 3 stickers from the editor
        Category row = new Category("Party Timeo", "Party Time", "cover.png", "/sdcard/cover.png", 0, 0);
        row.setName("Party Time");
        row.setPublisher("Me");
        row.setPublisher_email("");
        row.setPublisher_website("");
        row.setPrivacy_policy_website("");
        row.setLicense_agreement_website("");
        row.save();
        StickerPack party = new StickerPack("Party Timeo", "Party Time", "Me", "", "", "", "", "", "/sdcard/cover.png");
        party.setStickers(new ArrayList<Sticker>());
        // AddStickerActivity reads the pack to edit from this static field, so it must be set
        // before the activity is built.
        GLob.stickerPack = party;
        AddStickerActivity activity = Robolectric.buildActivity(AddStickerActivity.class).setup().get();
        File photo = TestSupport.photo(new File(app.getCacheDir(), "my photo.png"), 300, 200);
        // The editor's output is handed over through these static fields; the Intent passed to
        // each onActivityResult call is null.
        EditingStickerActivity.saveBitmap = BitmapFactory.decodeFile(photo.getPath());
        EditingStickerActivity.filepath = photo.getPath();
        // The first result, with request code 0, is the tray, and settle lets its save finish
        // before the three results with code 11 add the stickers readBack expects.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        settle();
        for (int i = 0; i < 3; i++) {
            activity.onActivityResult(11, Activity.RESULT_OK, null);
            // Only the first two sticker saves are settled here.
            if (i < 2) {
                settle();
            }
        }

        // the last save's refresh of the pack list is still running when Add is tapped
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        settle();
        // The Add button must have started WhatsApp's enable-pack activity for a result, with
        // authority, id and name as extras.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals(AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Party Time", intent.getStringExtra("sticker_pack_name"));

        // WhatsApp reads every pack, then each one, its stickers and their files
        Set<String> ids = new HashSet<>();
        try (Cursor all = resolver.query(uri("metadata"), null, null, null, null)) {
            while (all.moveToNext()) {
                ids.add(all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
            }
            assertEquals(3, all.getCount());
        }
        // birthday_balloons is never built in this test, yet it must appear beside the two packs
        // made here.
        assertEquals(new HashSet<>(Arrays.asList("birthday_cakes", "birthday_balloons", "Party Timeo")), ids);
        readBack("birthday_cakes", "Birthday Cakes", "cake_tray.png");
        // The id is taken from the intent, so the provider is checked under the id the app
        // actually sent; the tray is expected as my_photo.png although the photo file was written
        // as "my photo.png".
        readBack(intent.getStringExtra("sticker_pack_id"), "Party Time", "my_photo.png");

        // With checkActivities on, Robolectric starts only activities that resolve, and no
        // WhatsApp activity does, so the second click must end in the toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        assertEquals("Whatsapp is not installed on the device.", ShadowToast.getTextOfLatestToast());
        // Drains any work the second click queued before the test ends.
        settle();
    }

    @Test
    public void unknownPackOrFileIsNotServed() throws Exception {
        File dir = new File(app.getFilesDir(), "stickers_asset/mine");
        // Both files exist on disk, but only the first is listed in the pack.
        File kept = TestSupport.photo(new File(dir, "1.webp"), 512, 512);
        File deleted = TestSupport.photo(new File(dir, "2.webp"), 512, 512);
        StickerPack mine = new StickerPack("mine", "Mine", "Me", "", "", "", "", "", "");
        mine.setStickers(Arrays.asList(new Sticker(kept.getPath(), new ArrayList<String>())));
        // Writing the list directly replaces whatever packs were stored before.
        Hawk.put("sticker_packs", new ArrayList<>(Arrays.asList(mine)));

        // For an unknown id, both metadata and stickers give empty cursors rather than an
        // exception.
        try (Cursor pack = resolver.query(uri("metadata", "other"), null, null, null, null);
             Cursor stickers = resolver.query(uri("stickers", "other"), null, null, null, null)) {
            assertEquals(0, pack.getCount());
            assertEquals(0, stickers.getCount());
        }
        try (Cursor stickers = resolver.query(uri("stickers", "mine"), null, null, null, null)) {
            assertEquals(1, stickers.getCount());
        }
        assertNotServed(uri("stickers_asset", "other", "1.webp"));
        // a file the pack no longer names (a deleted sticker stays on disk)
        assertNotServed(uri("stickers_asset", "mine", deleted.getName()));
    }

    /**
     * Checks one pack's metadata row, its 96 by 96 tray and its three 512 by 512 WebP stickers,
     * each file read through openFile.
     */
    private void readBack(String id, String name, String tray) throws Exception {
        try (Cursor pack = resolver.query(uri("metadata", id), null, null, null, null)) {
            assertEquals(1, pack.getCount());
            pack.moveToFirst();
            assertEquals(id, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals(name, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals(tray, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(0, pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        assertDecodes(uri("stickers_asset", id, tray), 96);
        try (Cursor stickers = resolver.query(uri("stickers", id), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            while (stickers.moveToNext()) {
                String file = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
                // The file name is the assertion message, so a failure shows which sticker broke.
                assertEquals(file, true, file.endsWith(".webp"));
                assertDecodes(uri("stickers_asset", id, file), 512);
            }
        }
    }

    private void assertDecodes(Uri uri, int size) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertEquals(uri.toString(), size, bitmap.getWidth());
            assertEquals(uri.toString(), size, bitmap.getHeight());
        }
    }

    /**
     * fail throws AssertionError, which is an Error and so is not caught by the catch of Exception
     * below; any exception other than FileNotFoundException also fails the check.
     */
    private void assertNotServed(Uri uri) {
        try {
            resolver.openInputStream(uri).close();
            fail("served " + uri);
        } catch (FileNotFoundException expected) {
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * appendPath encodes each segment, so an id with a space, such as "Party Timeo", still forms a
     * single segment that the provider's * pattern accepts.
     */
    private static Uri uri(String... path) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY);
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    /** Runs the app's async tasks (the pack list fetch, the save) and their callbacks until none is left. */
    private void settle() {
        // Idling the main looper can post callbacks that start new tasks, and running tasks can
        // post new callbacks, so the loop repeats until a pass runs no task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }
}
