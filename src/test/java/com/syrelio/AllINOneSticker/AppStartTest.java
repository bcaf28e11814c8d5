/*
 * Covers the launch path: which activity the launcher resolves, when that activity's start card
 * appears, the hop through SplashActivity to CustomActivity, and the two tabs of the main screen.
 * Each test starts its own AwsStandIn and publishes the endpoint in the aws.endpoint property
 * before any activity is built, and tearDown stops it and clears the property again.
 */
package com.syrelio.AllINOneSticker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrelio.AllINOneSticker.activity.CustomActivity;
import com.syrelio.AllINOneSticker.aview.SecondActivity;
import com.syrelio.AllINOneSticker.host.AwsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, its start card, the splash and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AwsStandIn aws;

    @Before
    public void setUp() throws Exception {
        aws = AwsStandIn.start(0);
        System.setProperty("aws.endpoint", aws.endpoint());
        TestSupport.installProviders();
        // Grants storage up front, so the entry screen does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        aws.stop();
        System.clearProperty("aws.endpoint");
    }

    @Test
    public void launcherShowsTheStartCardAfterTheFallbackAndLeadsThroughSplashToTheTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        assertEquals(SecondActivity.class.getName(), launcher);

        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View card = second.findViewById(R.id.card_start);
        // The card must still be hidden after 9000 and shown after 10100 in total, which bounds
        // when it appears.
        TestSupport.idle(9000);
        assertEquals(View.GONE, card.getVisibility());
        TestSupport.idle(1100);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.lay_loading).getVisibility());

        card.performClick();
        // The click's effect is only checked after a short idle, so the screen change can be
        // posted rather than immediate.
        TestSupport.idle(100);
        Intent toSplash = shadowOf(second).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(second.isFinishing());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // No activity has started by 900, and CustomActivity has started by 1100, so the splash
        // moves on between the two.
        TestSupport.idle(900);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        TestSupport.idle(200);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenHasBothTabsAndTheOfflinePageShowsItsEmptyView() {
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab count and labels are read straight from the TabLayout after setup, with no
        // idling needed.
        assertEquals(2, tabs.getTabCount());
        assertEquals("New Sticker", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Offline Sticker", String.valueOf(tabs.getTabAt(1).getText()));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 is the offline tab, and since no pack has been saved it shows its empty view.
        TestSupport.idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
    }
}
