/*
 * Supplies the two tabs of a ViewPager. Position 0 creates a new OnlineFragment and any other
 * position creates an OfflineFragment, with the titles and the page count taken from the title
 * array.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrelio.AllINOneSticker.fragment.OfflineFragment;
import com.syrelio.AllINOneSticker.fragment.OnlineFragment;

public class StickerViewPagerAdapter extends FragmentPagerAdapter {
    private String title[]={"New Sticker", "Offline Sticker"};
    public StickerViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount keeps positions to 0 and 1, so position 1 gives the offline tab.
        if (position == 0)
            return new OnlineFragment();
        else
            return new OfflineFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly; any position outside 0 to 1 throws.
        return title[position];
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
