package com.syrelio.AllINOneSticker.aview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.syrelio.AllINOneSticker.R;

import java.util.List;

import paradva.nikunj.nikads.view.model.AdsResponce;

/**
 * Grid of promoted apps on the entry screen; tapping one opens its store page.
 */
public class AdsRecylerView extends RecyclerView.Adapter<AdsRecylerView.MyViewHolder> {

    private Context context;
    private List<AdsResponce> list;

    public AdsRecylerView(Context context, List<AdsResponce> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_grid_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AdsResponce app = list.get(position);
        holder.name.setText(app.getAppName());
        if (TextUtils.isEmpty(app.getIcon())) {
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            Picasso.get().load(app.getIcon()).error(android.R.drawable.sym_def_app_icon).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No store app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ads_icon);
            name = view.findViewById(R.id.ads_name);
        }
    }
}
