package com.syrelio.AllINOneSticker.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half of the given space, in dp, on each side of every item, so neighbours are the whole
 * space apart.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: 8 dp at density 2 is 16 px, so 8 px per side and 16 px between neighbours.
        int half = Math.round(space * parent.getResources().getDisplayMetrics().density / 2);
        outRect.set(half, half, half, half);
    }
}
