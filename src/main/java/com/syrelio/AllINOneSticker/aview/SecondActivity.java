/*
 * Shows a loading panel, then a three-column grid of promoted apps and a start card that leads to
 * SplashActivity after an interstitial ad. onCreate builds the interstitial helper and native ad,
 * binds views in initView, and calls init only if write-storage permission is already held;
 * otherwise onRequestPermissionsResult calls init after the grant. init fills the grid at once
 * when the ad list is non-empty, or else leaves a 10-second fallback on the shared handler to
 * reveal the start card. onDestroy clears that handler so the fallback cannot run after the screen
 * is gone.
 */
package com.syrelio.AllINOneSticker.aview;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.SplashActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.handling.Native;
import paradva.nikunj.nikads.view.i.InterstialListner;
import paradva.nikunj.nikads.view.model.AdsResponce;
import paradva.nikunj.nikads.view.util.Util;

public class SecondActivity extends AppCompatActivity {

    final String PREFS_NAME = "MyPrefsFile";
    SharedPreferences settings;
    /**
     * Replaced with a fresh instance on every onResume, so nextMenuActivity uses the one built at
     * the latest resume.
     */
    Base_am_interstial_new base_am_interstial_new;
    private RecyclerView recyler;
    private LinearLayout root, layLoading;
    private CardView cardStart;
    private RelativeLayout amNative;
    /**
     * Shared by init, which posts the fallback, and onDestroy, which cancels it.
     */
    Handler handler;
    TextView starttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        base_am_interstial_new = new Base_am_interstial_new(this);
        amNative = findViewById(R.id.amNative);
        Native.Admob(this, amNative, true);
        initView();

        // Must exist before init runs, because init posts to it, and before onDestroy, which
        // clears it.
        handler = new Handler();
        // When this returns false, a permission request is already in flight and init waits for
        // onRequestPermissionsResult.
        if (isStoragePermissionGranted()) {
            init();
        }
    }

    private void init() {
        // This fallback only fires when the list read below was empty, since a non-empty list
        // cancels it. After 10000 ms it shows the start card, reads the list again, shows the grid
        // only if entries have appeared, and uses them in their stored order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layLoading.setVisibility(View.GONE);
                cardStart.setVisibility(View.VISIBLE);
                List<AdsResponce> adsResponceList = Util.getallAdsApps(SecondActivity.this);
                if (adsResponceList.size() > 0) {
                    recyler.setVisibility(View.VISIBLE);
                }
                recyler.setAdapter(new AdsRecylerView(SecondActivity.this, adsResponceList));

            }
        }, 10000);


        List<AdsResponce> adsResponceList = Util.getallAdsApps(this);
        if (adsResponceList.size() > 0) {
            // Data is already here, so the pending fallback is cancelled and the start card is
            // shown without the 10-second wait.
            handler.removeCallbacksAndMessages(null);
            recyler.setVisibility(View.VISIBLE);
            layLoading.setVisibility(View.GONE);
            cardStart.setVisibility(View.VISIBLE);
            // Each element is inserted at index 0, so the order is reversed: A, B, C becomes C, B,
            // A. iterator.remove also empties the list returned by getallAdsApps as it goes.
            List<AdsResponce> adsResponceList1 = new ArrayList<>();
            Iterator<AdsResponce> iterator = adsResponceList.iterator();
            while (iterator.hasNext()) {
                adsResponceList1.add(0, iterator.next());
                iterator.remove();
            }
            adsResponceList = adsResponceList1;
        }
        // With an empty list, the adapter is still attached and the loading panel stays up until
        // the fallback fires.
        recyler.setAdapter(new AdsRecylerView(this, adsResponceList));


    }

    /**
     * Returns true below API 23 or when already granted. Otherwise it fires a request with code 92
     * and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                Log.v("permisson", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                return false;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            Log.v("permisson", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 92 matches the request code used in isStoragePermissionGranted. The check reads the
        // current permission state rather than grantResults.
        if (requestCode == 92) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                {
                    init();
                    Log.v("Permission", "Permission is granted");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Enable Permission for Editing", Toast.LENGTH_LONG).show();
                Log.v("Permission", "Permission is revoked");

                // If the system says a rationale is due, the request is simply repeated. Otherwise
                // further prompts will not appear, so an indefinite Snackbar offers the app's
                // settings page instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            92);

                } else {

                    Snackbar snackbar = Snackbar.make(root, "Storage Permission is not Allowed. open setting and turn on Permission", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Setting", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package-scheme URI with this app's name makes the details-settings
                            // screen open for this app specifically.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                }

            }
        }
    }

    private void initView() {
        root = findViewById(R.id.root);
        cardStart = findViewById(R.id.card_start);
        layLoading = findViewById(R.id.lay_loading);
        starttext = findViewById(R.id.starttext);
        starttext.setText("Lets'go!");
        recyler = findViewById(R.id.recyler);
        // Three columns per row.
        recyler.setLayoutManager(new GridLayoutManager(this, 3));

        cardStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextMenuActivity();
            }
        });
    }

    /**
     * The close and failure callbacks both open SplashActivity and finish this screen. An install
     * click does neither, so the user stays here.
     */
    private void nextMenuActivity() {
        final Intent intent = new Intent(this, SplashActivity.class);
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdInstallClick() {

            }

            @Override
            public void onAdFailedClick() {
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on each resume, replacing the instance built in onCreate.
        base_am_interstial_new = new Base_am_interstial_new(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The 10 s fallback must not touch the views of a screen that is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
