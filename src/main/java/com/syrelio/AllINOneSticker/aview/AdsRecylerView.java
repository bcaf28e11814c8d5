package com.syrelio.AllINOneSticker.aview;

import android.content.Context;

import java.util.List;

import paradva.nikunj.nikads.view.adapter.AdsAdapter_start_1;
import paradva.nikunj.nikads.view.model.AdsResponce;

/**
 * Grid of promoted apps on the entry screen, in the ad library's first style; tapping one opens
 * its store page.
 */
public class AdsRecylerView extends AdsAdapter_start_1 {

    public AdsRecylerView(Context context, List<AdsResponce> list) {
        super(context, list, 1);
    }
}
