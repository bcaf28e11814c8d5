/*
 * Exercises the entry screen's storage permission handling and its grid of promoted apps, the
 * start menu's buttons, and the main screen's other-apps dialog. Permission answers go through
 * answer, which replays the path the system takes to report a result, and withText finds the
 * snackbar action by its label. Util.ADS_APPS is a static list shared by all tests and the app's
 * screens, so it is cleared before and after each test.
 */
package com.syrelio.AllINOneSticker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.activity.CustomActivity;
import com.syrelio.AllINOneSticker.aview.SecondActivity;
import com.syrelio.AllINOneSticker.aview.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import paradva.nikunj.nikads.view.model.AdsResponce;
import paradva.nikunj.nikads.view.ui.NativeAdListActivity;
import paradva.nikunj.nikads.view.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry screen, start menu and the online tab's other-apps dialog. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The action of the intent Robolectric records when an activity requests permissions; answer
     * expects to find it.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void setUp() {
        TestSupport.installProviders();
        Util.ADS_APPS.clear();
    }

    @After
    public void tearDown() {
        Util.ADS_APPS.clear();
    }

    /** Answers the permission request the activity started, through the path the system takes. */
    private static void answer(Activity a, boolean granted) {
        // getNextStartedActivity consumes the recorded intent, so each call to answer needs a
        // fresh request from the activity.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(ASK, ask.getAction());
        if (granted) {
            // Granting in the shadow application makes later permission checks pass, which matches
            // the result reported below.
            shadowOf(a.getApplication()).grantPermissions(STORAGE);
        }
        ask.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // dispatchRequestPermissionsResult is not public, so it is called by reflection, with 92
        // as the request code and the intent carrying the results array.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 92), ClassParameter.from(Intent.class, ask));
        TestSupport.idle(0);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly;
     * returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void entryScreenAsksForStorageUntilGranted() {
        // denied for good (the system will not ask again): the snackbar's "Setting" opens the
        // app's settings page
        SecondActivity b = Robolectric.buildActivity(SecondActivity.class).setup().get();
        answer(b, false);
        assertEquals("Enable Permission for Editing", ShadowToast.getTextOfLatestToast());
        // The denial starts nothing by itself; only the snackbar action opens the settings page.
        assertNull(shadowOf(b).getNextStartedActivity());
        withText(b.getWindow().getDecorView(), "Setting").performClick();
        Intent settings = shadowOf(b).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + b.getPackageName(), settings.getDataString());

        // denied once: it asks again; granted: the screen goes on and fills its grid
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyler);
        // Reporting a rationale makes the denial count as a first refusal, so the screen asks
        // again, and the next answer call consumes that new request.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // Clears the toast from the first activity, so the next check sees only the toast this
        // activity shows.
        ShadowToast.reset();
        answer(a, false);
        assertEquals("Enable Permission for Editing", ShadowToast.getTextOfLatestToast());
        // No adapter yet: the grid is filled only once permission is granted.
        assertNull(grid.getAdapter());
        answer(a, true);
        assertNotNull(grid.getAdapter());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void entryScreenShowsPromotedAppsNewestFirstAndOpensTheirStorePage() {
        // Granted before setup, so the screen loads the grid without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Util.ADS_APPS.add(new AdsResponce("Alpha Notes", "com.example.alpha", ""));
        Util.ADS_APPS.add(new AdsResponce("Beta Photo", "com.example.beta", ""));
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class).setup().get();
        TestSupport.idle(0);

        RecyclerView grid = a.findViewById(R.id.recyler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_start).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(2, grid.getChildCount());
        // Two rows for the two added apps, with the one added last shown first; child 1 of a row
        // is read as its name label.
        assertEquals("Beta Photo", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getText().toString());

        // Clicking the second row opens the first-added app, which confirms that the reversed
        // order still maps to the right package.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.alpha", store.getDataString());
    }

    @Test
    public void startMenuButtonsAndPromotedRow() {
        Util.ADS_APPS.add(new AdsResponce("Alpha Notes", "com.example.alpha", ""));
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView row = a.findViewById(R.id.ad_recyler);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1, row.getAdapter().getItemCount());

        a.findViewById(R.id.share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + a.getPackageName()));

        a.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // with no store app, rate opens the store's web page
        shadowOf(a.getApplication()).checkActivities(true);
        // With checkActivities on, the market intent no longer resolves; registering a browser for
        // the web URL is what allows the fallback to start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + a.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        a.findViewById(R.id.rate).performClick();
        assertEquals(web.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(NativeAdListActivity.class.getName(), more.getComponent().getClassName());
        // Only checks that NativeAdListActivity can be set up from the intent without throwing.
        Robolectric.buildActivity(NativeAdListActivity.class, more).setup();

        a.findViewById(R.id.start).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherAppsDialogAsksThenOpensTheStorePage() {
        // no network: the tab shows its retry panel and loads nothing
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CustomActivity a = Robolectric.buildActivity(CustomActivity.class).setup().get();
        a.findViewById(R.id.floating_action_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView apps = d.findViewById(R.id.rv_apps);
        TestSupport.idle(0);
        // The dialog lists four apps even with no network, so its list does not depend on the
        // online load.
        assertEquals(4, apps.getAdapter().getItemCount());
        View first = apps.getChildAt(0);
        assertEquals("Republic Day Sticker", ((TextView) first.findViewById(R.id.tv_item_name)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.iv_item_icon)).getDrawable());

        // the icon asks; "No" opens nothing
        first.findViewById(R.id.iv_item_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(0);
        // Started activities are read from the application's shadow; none was started, so "No"
        // only closes the prompt.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the install button asks; "Yes" opens that package's store page
        first.findViewById(R.id.iv_ads_install).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.RepublicSticker", store.getDataString());
    }
}
