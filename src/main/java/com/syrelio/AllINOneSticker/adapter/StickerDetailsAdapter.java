/*
 * Binds each path string in the list to one cell and decodes its file again on every bind, with no
 * cache. Absolute paths are used as they are. Bare names are resolved under the app's private
 * files directory, in the folder of the pack held in GLob.stickerPack, so that field must be set
 * before the list binds.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelio.AllINOneSticker.GLob;
import com.syrelio.AllINOneSticker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells showing the downloaded sticker images of the pack in GLob.stickerPack.
 */
public class StickerDetailsAdapter extends RecyclerView.Adapter<StickerDetailsAdapter.ViewHolder> {

    private ArrayList<String> strings;
    private Context context;

    /**
     * Keeps the caller's list itself, not a copy, so edits to it show only after the adapter is
     * notified.
     */
    public StickerDetailsAdapter(ArrayList<String> strings, Context context) {
        this.strings = strings;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A bare file name lives in the pack's folder, where the download saved it.
        File file = new File(strings.get(position));
        if (!file.isAbsolute()) {
            // Example: name a.webp in pack x becomes filesDir/stickers_asset/x/a.webp.
            file = new File(context.getFilesDir(), "stickers_asset/" + GLob.stickerPack.identifier + "/" + strings.get(position));
        }
        // decodeFile returns null for a missing or unreadable file, which leaves the cell blank.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
        }
    }
}
