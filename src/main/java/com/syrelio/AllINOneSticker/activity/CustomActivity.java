package com.syrelio.AllINOneSticker.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.adapter.StickerViewPagerAdapter;
import com.syrelio.AllINOneSticker.fragment.OfflineFragment;

/**
 * Main screen: a tab for the packs on the server and a tab for the user's own packs.
 */
public class CustomActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The adapter gives the two pages and their titles.
        viewPager.setAdapter(new StickerViewPagerAdapter(getSupportFragmentManager()));
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Only selecting the second tab does anything; returning to the first tab needs no
        // refresh.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager keeps both pages created, so the offline page's view exists here;
                // setJson shows its first-run guide on the add button.
                if (position == 1) {
                    OfflineFragment.setJson();
                }
            }
        });
    }
}
