/*
 * Each bind opens the asset at that position and decodes it again, with no cache. A tap reports
 * the adapter position, which indexes the same array passed to the constructor.
 */
package com.syrelio.AllINOneSticker.edit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelio.AllINOneSticker.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of the clip-art images in the assets; a tap reports the cell's position.
 */
public class FreeStickerAdapter extends RecyclerView.Adapter<FreeStickerAdapter.Holder> {
    private final Context context;
    private final String[] assetPaths;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(int position);
    }

    public FreeStickerAdapter(Context context, String[] assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        try {
            // If decodeStream cannot decode the asset it returns null and the cell stays blank. On
            // an IOException the image is cleared, so a recycled cell does not keep its previous
            // picture.
            InputStream in = context.getAssets().open(assetPaths[position]);
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The layout's root view must be an ImageView, or this cast fails when the holder is
            // created.
            image = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION arrives while an item is being removed or after the data changed without
            // a new layout pass; such taps are dropped.
            int position = getAdapterPosition();
            if (onClickListener != null && position != RecyclerView.NO_POSITION) {
                onClickListener.onClick(position);
            }
        }
    }
}
