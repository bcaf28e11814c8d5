/*
 * Lists sticker packs kept on the device. Each row always shows the add-to-WhatsApp button with
 * the download button hidden, and loads its thumbnail from a local file path. Tapping the card
 * passes the pack to AddStickerActivity through the static GLob.stickerPack, and tapping add sends
 * WhatsApp the same ENABLE_STICKER_PACK intent that StickerAdapter uses.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.AllINOneSticker.BuildConfig;
import com.syrelio.AllINOneSticker.GLob;
import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.activity.AddStickerActivity;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class StickerOfflineAdapter extends RecyclerView.Adapter<StickerOfflineAdapter.ViewHolder> {

    Context context;
    ArrayList<StickerPack> stickerPacks;

    /**
     * Relaxes StrictMode for the constructing thread, as StickerAdapter does, so disk work on that
     * thread raises no penalties.
     */
    public StickerOfflineAdapter(Context context, ArrayList<StickerPack> stickerPacks) {
        this.context = context;
        this.stickerPacks = stickerPacks;

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_imageoffline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The returned list is discarded.
        stickerPacks.get(position).getStickers();

         holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent categoryIntent = new Intent(context, AddStickerActivity.class);
                // The pack is read by the holder's current adapter position when the click
                // happens.
                GLob.stickerPack = stickerPacks.get(holder.getAdapterPosition());
                context.startActivity(categoryIntent);

            }
        });


        // Here cat_image is a file path on the device, while StickerAdapter loads it as a URL.
        Picasso.get()
                .load(new File(stickerPacks.get(position).cat_image))
                .into(holder.imone);


            // Every offline pack is treated as complete, so visibility never depends on download
            // state here.
            holder.add_sticker.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);




        holder.add_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPacks.get(position).identifier);
                intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
                intent.putExtra("sticker_pack_name", stickerPacks.get(position).name);

                try {
                    ((Activity) context).startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Whatsapp is not installed on the device.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Only cardView, imone, download and add_sticker are used by this adapter, so
     * list_item_imageoffline must contain those four ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView download, imone, add_sticker;
        FrameLayout cardView;
        ProgressBar bar;
        TextView text_percent;
        RelativeLayout rl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_percent = itemView.findViewById(R.id.text_percent);
            imone = itemView.findViewById(R.id.sticker_one);
            download = itemView.findViewById(R.id.download);
            add_sticker = itemView.findViewById(R.id.add_sticker);
            cardView = itemView.findViewById(R.id.card_view);
            bar = itemView.findViewById(R.id.progressBar);
            rl = itemView.findViewById(R.id.download_layout);
        }
    }

}
