/*
 * Start screen whose layout is one of seven variants chosen by the static NUMBER. It shows a
 * horizontal strip of promoted apps and four buttons, all routed through onClick by view id. Start
 * opens SplashActivity with a swipe transition and finishes this screen. Rate opens the store
 * page, more opens NativeAdListActivity, and share sends a text link to the app.
 */
package com.syrelio.AllINOneSticker.aview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.SplashActivity;

import java.util.List;

import paradva.nikunj.nikads.view.adapter.AdsAdapter_start_1;
import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.model.AdsResponce;
import paradva.nikunj.nikads.view.ui.NativeAdListActivity;
import paradva.nikunj.nikads.view.util.Transition;
import paradva.nikunj.nikads.view.util.Util;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read when the layout is chosen and passed to the strip's adapter. Values 1 to 7 select
     * start_screen_1 to start_screen_7, and any other value falls back to start_screen_1. Because
     * it is a public static field, a change only affects screens created afterwards.
     */
    public static int NUMBER = 3;
    private RelativeLayout adContainer;
    private RecyclerView adRecyler;
    private ImageView bg, start, more, rate, share;

    Base_am_interstial_new base_am_interstial_new;

    /**
     * Sends a plain-text ACTION_SEND whose link ends in this package's name. For package a.b, the
     * text ends in details?id=a.b. It is static, so any Context can call it.
     */
    public static void shareApp(Context context) {
        String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the findViewById calls there need the chosen layout.
        // Every variant therefore has to contain the same view ids.
        setcontent();
        base_am_interstial_new = new Base_am_interstial_new(this);
        initView();

    }

    private void setcontent() {
        switch (NUMBER) {
            case 1:
                setContentView(R.layout.start_screen_1);
                break;
            case 2:
                setContentView(R.layout.start_screen_2);
                break;
            case 3:
                setContentView(R.layout.start_screen_3);
                break;
            case 4:
                setContentView(R.layout.start_screen_4);
                break;
            case 5:
                setContentView(R.layout.start_screen_5);
                break;
            case 6:
                setContentView(R.layout.start_screen_6);
                break;
            case 7:
                setContentView(R.layout.start_screen_7);
                break;
            default:
                setContentView(R.layout.start_screen_1);

        }
    }

    private void initView() {
        bg = findViewById(R.id.bg);
        start = findViewById(R.id.start);
        more = findViewById(R.id.more);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);

        adContainer = findViewById(R.id.ad_container);
        adRecyler = findViewById(R.id.ad_recyler);
        adRecyler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<AdsResponce> adsResponceList = Util.getallAdsApps(this);
        // The strip is only made visible when there are entries, but the adapter is attached
        // either way.
        if (adsResponceList.size() > 0) {
            adRecyler.setVisibility(View.VISIBLE);
        }
        // NUMBER is passed along, so the adapter can match the chosen layout variant.
        adRecyler.setAdapter(new AdsAdapter_start_1(this, adsResponceList, NUMBER));
        start.setOnClickListener(this);
        rate.setOnClickListener(this);
        more.setOnClickListener(this);
        share.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Ids other than the four registered buttons match no case and do nothing.
        switch (view.getId()) {

            case R.id.share:
                shareApp(this);
                break;
            case R.id.rate:
                // The market: URI opens this package's page in a store app that handles it;
                // without one, the https Play Store page is opened instead.
                final String appName = getPackageName();//your application package name
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
                break;
            case R.id.more:
                // This screen is not finished here, so going back returns to it.
                startActivity(new Intent(this, NativeAdListActivity.class));

                break;
            case R.id.start:
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                // The transition is applied right after startActivity and before finish, so it
                // animates this switch.
                Transition.swipeLeft(this);
                finish();
                break;
        }
    }

}
