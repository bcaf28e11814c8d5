package com.syrelio.AllINOneSticker.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Two-column grid used by the online pack list.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context) {
        // Span count 2 gives two columns; orientation stays vertical by default.
        super(context, 2);
    }
}
