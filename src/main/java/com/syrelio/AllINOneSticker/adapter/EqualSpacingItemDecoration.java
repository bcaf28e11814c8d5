package com.syrelio.AllINOneSticker.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid cell the same gap, in dp, between cells and at the list's edges.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public EqualSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // spacing is in dp; for example 8 dp at density 2 gives 16 px.
        int space = Math.round(spacing * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position, so it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example with 2 spans and 10 px: column 0 gets left 10, right 5; column 1 gets left 5,
        // right 10. The middle gap is 5 + 5 = 10.
        int column = position % spans;
        // Each column gives up a share of the gap so all cells keep the same width.
        outRect.left = space - column * space / spans;
        outRect.right = (column + 1) * space / spans;
        // Only the first row gets a top gap; each later row is spaced by the bottom gap of the row
        // above.
        outRect.top = position < spans ? space : 0;
        outRect.bottom = space;
    }
}
