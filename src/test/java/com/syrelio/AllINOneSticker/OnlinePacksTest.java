/*
 * Drives CustomActivity's online list under Robolectric against the server that AwsStandIn starts.
 * Each test publishes that server's endpoint through the aws.endpoint system property before any
 * activity is built. Tests unlock a pack through the locked-pack dialog and wait on real
 * background threads with bounded polling. They then check the files under
 * filesDir/stickers_asset, the Category rows saved through DBFlow, and the details screen. The
 * helpers share one pattern: row() forces a fixed layout so view holders exist, and waitFor()
 * alternates sleeping with idling the main looper so results posted from other threads are
 * delivered.
 */
package com.syrelio.AllINOneSticker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.syrelio.AllINOneSticker.activity.CustomActivity;
import com.syrelio.AllINOneSticker.activity.StickerDetailsActivity;
import com.syrelio.AllINOneSticker.adapter.StickerAdapter;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.syrelio.AllINOneSticker.host.AppHost;
import com.syrelio.AllINOneSticker.host.AwsStandIn;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online packs from the AWS stand-in, downloading one, and its details. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePacksTest {

    /**
     * Reassigned in failedIndexFetchOffersRetry when the server is restarted, so tearDown stops
     * whichever instance is current at the end of the test.
     */
    private AwsStandIn aws;
    /**
     * JUnit makes a new test instance for each test method, so this is always the application of
     * the current test's Robolectric environment.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        aws = AwsStandIn.start(0);
        // Published before any activity is created so the code under test reaches this run's
        // server; failedIndexFetchOffersRetry repeats this after starting a new server.
        System.setProperty("aws.endpoint", aws.endpoint());
        TestSupport.installProviders();
        // Robolectric's disk reports no free space unless told; OkDownload checks it
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        // Stops the server of this test so the next test starts its own.
        aws.stop();
    }

    /**
     * Checks that two packs are listed and that each thumbnail ends as a decoded bitmap. The
     * onboarding GuideView must appear on first open, go after one tap, and stay away for a second
     * activity, so its dismissal has to outlive the activity.
     */
    @Test
    public void listsBothPacksWithThumbnailsAndGuidesOnce() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Thumbnails load asynchronously, so each row is polled until its ImageView holds a
        // BitmapDrawable.
        for (int i = 0; i < 2; i++) {
            final ImageView thumb = row(list, i).findViewById(R.id.sticker_one);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return thumb.getDrawable() instanceof BitmapDrawable;
                }
            });
        }
        GuideView guide = guide(activity);
        assertNotNull(guide);
        // A down/up pair on the guide dismisses it, after which the decor view has no GuideView
        // child.
        touch(guide);
        assertNull(guide(activity));
        AppHost.screenshot(activity, "OnlinePacks");

        // A fresh activity in the same test sees the app's stored state, so finding no guide shows
        // the first dismissal was remembered.
        CustomActivity again = Robolectric.buildActivity(CustomActivity.class).setup().get();
        loadedList(again);
        assertNull(guide(again));
    }

    /**
     * Clears the active network before the activity starts so the nointernet panel shows. A retry
     * while offline must keep the panel; after the saved NetworkInfo is restored, a retry hides it
     * and loads both packs.
     */
    @Test
    public void noNetworkShowsPanelAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before clearing so the same network info can be restored for the second retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        View panel = activity.findViewById(R.id.nointernet);
        View retry = activity.findViewById(R.id.tryagian);
        assertEquals(View.VISIBLE, panel.getVisibility());
        retry.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(2, loadedList(activity).getAdapter().getItemCount());
    }

    /**
     * Unlocks the first pack, waits for its download to finish, then checks the stored files and
     * rows, and opens its details screen through the card.
     */
    @Test
    public void downloadsPackThenOpensItsDetails() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        final RecyclerView list = loadedList(activity);
        // Right after unlocking, the percent text is already visible; the row counts as done only
        // once add_sticker becomes visible.
        unlock(list, 0);
        final TextView percent = row(list, 0).findViewById(R.id.text_percent);
        assertEquals(View.VISIBLE, percent.getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, 0).findViewById(R.id.add_sticker).getVisibility() == View.VISIBLE;
            }
        });
        // The last progress update must read exactly 100% by the time Add shows.
        assertEquals("100%", percent.getText().toString());

        // Downloaded files land under filesDir/stickers_asset/<identifier>; the tray is stored as
        // a PNG 96 pixels wide.
        File dir = new File(app.getFilesDir(), "stickers_asset/birthday_cakes");
        assertEquals(96, BitmapFactory.decodeFile(new File(dir, "cake_tray.png").getPath()).getWidth());
        // The query filters on type 0 and sticker_type 1, and the pack has exactly three such
        // rows, one per sticker, in order from 1.webp to 3.webp.
        List<Category> rows = SQLite.select().from(Category.class).where(Category_Table.identifier.eq("birthday_cakes"),
                Category_Table.type.eq(0), Category_Table.sticker_type.eq(1)).queryList();
        assertEquals(3, rows.size());
        // Each sticker becomes a 512 by 512 WebP named after its index, and the source 1.png is
        // not left on disk.
        for (int i = 1; i <= 3; i++) {
            Bitmap webp = BitmapFactory.decodeFile(new File(dir, i + ".webp").getPath());
            assertEquals(512, webp.getWidth());
            assertEquals(512, webp.getHeight());
            assertEquals(i + ".webp", rows.get(i - 1).getName());
        }
        assertTrue(!new File(dir, "1.png").exists());
        // file.json is polled on its own because it may be written after Add appears.
        final File json = new File(app.getFilesDir(), "file.json");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return json.exists();
            }
        });

        // Tapping the pack that was not downloaded starts nothing; tapping the downloaded one
        // starts StickerDetailsActivity.
        row(list, 1).findViewById(R.id.card_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list, 0).findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is replayed into a real StickerDetailsActivity; idle(500) lets its
        // asynchronous loading deliver before the labels are read.
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class, next).setup().get();
        TestSupport.idle(500);
        assertEquals("Birthday Cakes", ((TextView) details.findViewById(R.id.text_cat_name)).getText().toString());
        assertEquals("Sticker Studio", ((TextView) details.findViewById(R.id.text_publisher_name)).getText().toString());
        assertNotNull(((ImageView) details.findViewById(R.id.img_thumb)).getDrawable());
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        AppHost.screenshot(details, "PackDetails");
        // Each grid cell holds the decoded sticker at its full width of 512 pixels.
        for (int i = 0; i < 3; i++) {
            ImageView image = row(grid, i).findViewById(R.id.sticker_image);
            assertEquals(512, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }

    /**
     * Downloads the second pack, then the first. Both packs name their files 1.png to 3.png, so
     * records and files must be kept apart by identifier, not by file name.
     */
    @Test
    public void packsWhoseFilesShareNamesEachGetTheirRows() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        final RecyclerView list = loadedList(activity);
        // both packs name their stickers 1.png..3.png, each in its own folder
        for (final int position : new int[]{1, 0}) {
            unlock(list, position);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return row(list, position).findViewById(R.id.add_sticker).getVisibility() == View.VISIBLE;
                }
            });
            // Extra looper time lets work posted after Add appears run before the next download
            // starts.
            TestSupport.idle(1500);
        }
        for (String pack : new String[]{"birthday_cakes", "birthday_balloons"}) {
            assertEquals(3, SQLite.select().from(Category.class).where(Category_Table.identifier.eq(pack)).queryList().size());
            assertTrue(new File(app.getFilesDir(), "stickers_asset/" + pack + "/3.webp").exists());
        }
        // the rows, bound again from the database, stay complete and open each pack's own details
        list.getAdapter().notifyDataSetChanged();
        // Each click sets GLob.stickerPack before details start; checking it after every click
        // ties each row position to its own identifier.
        for (int position = 0; position < 2; position++) {
            View row = row(list, position);
            assertEquals(View.VISIBLE, row.findViewById(R.id.add_sticker).getVisibility());
            row.findViewById(R.id.card_view).performClick();
            assertEquals(StickerDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(position == 0 ? "birthday_cakes" : "birthday_balloons", GLob.stickerPack.identifier);
        }
    }

    /**
     * Starts with a Category row for 1.webp already saved. The download must still fetch and
     * record stickers 2 and 3 before Add shows. It must end with three rows, so 1.webp is not
     * recorded twice.
     */
    @Test
    public void resumedDownloadCompletesOnlyWhenEveryFileIsIn() throws Exception {
        // an earlier download of the pack was cut short after its first sticker
        new Category("birthday_cakes", "Birthday Cakes", "1.webp", "1.webp", 0, 1).save();
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        unlock(list, 0);
        View row = row(list, 0);
        // no looper time passes: only OkDownload's own callbacks run
        for (int i = 0; i < 300 && row.findViewById(R.id.add_sticker).getVisibility() != View.VISIBLE; i++) {
            // 300 rounds of 50 ms bound the wait at about 15 seconds of real time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_sticker).getVisibility());
        assertEquals("100%", ((TextView) row.findViewById(R.id.text_percent)).getText().toString());
        assertTrue(new File(app.getFilesDir(), "stickers_asset/birthday_cakes/3.webp").exists());
        assertEquals(3, SQLite.select().from(Category.class).where(Category_Table.identifier.eq("birthday_cakes")).queryList().size());
    }

    /**
     * Starts both downloads back to back, then steps the main looper one task at a time. After
     * every task, any row showing Add must already have all three of its own rows in the database.
     * A row that finished on the other pack's file count would fail at the exact task that shows
     * it.
     */
    @Test
    public void twoDownloadsAtOnceEachCountTheirOwnFiles() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int position = 0; position < 2; position++) {
            // Both dialogs are confirmed before any looper task runs, so neither download has
            // started when the second confirmation happens.
            row(list, position).findViewById(R.id.download).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // the first download starts and runs to its end while the second start still waits
        while (row(list, 0).findViewById(R.id.text_percent).getVisibility() != View.VISIBLE) {
            // runOneTask advances one queued task at a time, stopping as soon as the first row
            // shows its percent.
            main.runOneTask();
        }
        // Two seconds of real time lets the background transfers progress before their queued
        // callbacks are stepped through.
        Thread.sleep(2000);
        String[] packs = {"birthday_cakes", "birthday_balloons"};
        int added = 0;
        for (int i = 0; i < 300 && added < 2; i++) {
            Thread.sleep(20);
            // one callback at a time: a row may show Add only once its own files are all in
            while (!main.isIdle() && added < 2) {
                main.runOneTask();
                // The count is rebuilt after every task, so it reflects only the rows showing Add
                // at that moment.
                added = 0;
                for (int position = 0; position < 2; position++) {
                    if (row(list, position).findViewById(R.id.add_sticker).getVisibility() == View.VISIBLE) {
                        added++;
                        // The pack identifier is the assertion message, so a failure names the row
                        // that finished early.
                        assertEquals(packs[position], 3, SQLite.select().from(Category.class)
                                .where(Category_Table.identifier.eq(packs[position])).queryList().size());
                    }
                }
            }
        }
        // Both rows must reach Add within the 300 outer rounds.
        assertEquals(2, added);
    }

    /**
     * Builds a three-sticker pack by hand and installs it in the list. Only the one sticker that
     * downloads and decodes may be recorded by the time the row returns to its download button.
     */
    @Test
    public void stickersThatFailToArriveOrDecodeAreNotRecorded() throws Exception {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        final RecyclerView list = loadedList(activity);
        String base = aws.endpoint() + "/example-whatsapp-stickers/birthdaysticker/";
        StickerPack pack = new StickerPack("broken", "Broken", "Sticker Studio", base + "pack1/cake_tray.png", "", "", "", "", base + "pack1/cake_thumb.png");
        // one sticker arrives, one is missing on the server, one is no image
        pack.setStickers(Arrays.asList(new Sticker(base + "pack1/1.png", null),
                new Sticker(base + "pack1/gone.png", null), new Sticker(base + "index.json", null)));
        // Replacing the adapter skips the index, so this pack alone sits at position 0.
        list.setAdapter(new StickerAdapter(activity, new ArrayList<>(Arrays.asList(pack))));
        unlock(list, 0);
        // once the download ends, the row offers the download again
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, 0).findViewById(R.id.download).getVisibility() == View.VISIBLE;
            }
        });
        // A count of exactly one shows the two failed stickers neither got rows nor stopped the
        // good one from being recorded.
        assertEquals(1, SQLite.select().from(Category.class).where(Category_Table.identifier.eq("broken")).queryList().size());
    }

    @Test
    public void failedIndexFetchOffersRetry() throws Exception {
        // a first load leaves the sign-in cached; then the server is gone while a network is reported
        loadedList(Robolectric.buildActivity(CustomActivity.class).setup().get());
        // Stopping the server after a successful load makes the next index fetch fail while a
        // network is still reported. This exercises the failure path apart from the offline check.
        aws.stop();
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        final View panel = activity.findViewById(R.id.nointernet);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        // The spinner must be hidden once the failure panel shows.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_circular).getVisibility());
        aws = AwsStandIn.start(0);
        // The new server's endpoint may differ from the old one, so the property is set again
        // before retrying.
        System.setProperty("aws.endpoint", aws.endpoint());
        activity.findViewById(R.id.tryagian).performClick();
        assertEquals(2, loadedList(activity).getAdapter().getItemCount());
    }

    /**
     * Saves one .webp row and one .png row, then opens details with no intent, so the screen
     * relies on GLob.stickerPack; the grid counts only the .webp.
     */
    @Test
    public void detailsGridLeavesOutPngNames() {
        GLob.stickerPack = new StickerPack("birthday_cakes", "Birthday Cakes", "Sticker Studio", "", "", "", "", "",
                aws.endpoint() + "/example-whatsapp-stickers/birthdaysticker/pack1/cake_thumb.png");
        new Category("birthday_cakes", "Birthday Cakes", "1.webp", "1.webp", 0, 1).save();
        new Category("birthday_cakes", "Birthday Cakes", "cake_tray.png", "cake_tray.png", 1, 1).save();
        StickerDetailsActivity details = Robolectric.buildActivity(StickerDetailsActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Download on a row, then Unlock; the rewarded-ad stand-in reports the ad watched. */
    private static void unlock(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the title first makes a different dialog fail here instead of at a later step.
        assertEquals("Locked Sticker Pack", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive button run before the caller starts waiting.
        TestSupport.idle(100);
    }

    /**
     * Polls until the adapter exists and has rows. The item count is zero both before the index
     * arrives and when it is empty, so an empty index fails once the wait runs out.
     */
    private static RecyclerView loadedList(final CustomActivity activity) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /**
     * Measures and lays out the list at 480 by 800 on every call, because
     * findViewHolderForAdapterPosition returns null for positions that are not laid out. A row
     * outside that viewport would still give null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only direct children of the decor view are searched; returns null when no GuideView is
     * attached there.
     */
    private static GuideView guide(CustomActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sends a down and then an up at (10,10) with the same timestamp, which the view receives as a
     * tap.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Background work (the index task, OkDownload) runs on real threads: wait, bounded. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds, each sleeping 50 ms of real time and then calling
        // TestSupport.idle(100). The final call to done fails the test if the condition still does
        // not hold.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            TestSupport.idle(100);
        }
        assertTrue(done.call());
    }
}
