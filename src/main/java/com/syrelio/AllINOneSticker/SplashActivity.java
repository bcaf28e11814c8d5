/*
 * Shows the splash layout, then after a delay starts CustomActivity and finishes itself so back
 * navigation does not return here.
 */
package com.syrelio.AllINOneSticker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.syrelio.AllINOneSticker.activity.CustomActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the posted runnable fires; 1000 keeps the splash up for one
     * second.
     */
    private static int SPLASH_TIME_OUT = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, CustomActivity.class);
                startActivity(i);
                finish();

            }
        }, SPLASH_TIME_OUT);

    }
}
