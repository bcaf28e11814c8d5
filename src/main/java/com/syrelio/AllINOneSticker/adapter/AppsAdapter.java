/*
 * Lists apps from a list of Apps entries, one row each with an icon and a name. Tapping either the
 * icon or the install button opens a PlayInstallDialog. Confirming it opens that app's store
 * listing through a market: URI, and falls back to the store's web page when nothing handles that
 * scheme. Both store launches go through the static NikssAds.mcontext with FLAG_ACTIVITY_NEW_TASK,
 * while the adapter's own context is used only to build the dialog.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.model.Apps;

import java.util.List;

import paradva.nikunj.nikads.view.NikssAds;
import paradva.nikunj.nikads.view.NikssIView;
import paradva.nikunj.nikads.view.PlayInstallDialog;
import paradva.nikunj.nikads.view.i.DialogClicker;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    /**
     * Used only to create the install dialog. Store pages are started from NikssAds.mcontext
     * instead.
     */
    Context context;
    private List<Apps> appsList;

    public AppsAdapter(List<Apps> appsList, Context context) {
        this.context = context;
        this.appsList = appsList;
    }

    @Override
    public AppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item, parent, false);

        return new AppsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppsAdapter.MyViewHolder holder, final int position) {

        // The icon is an image resource id and the text is the name of the Apps entry at this
        // position.
        holder.ivItemIcon.setImageResource(appsList.get(position).getIcon());
        holder.tvItemName.setText(appsList.get(position).getName());

        holder.ivItemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On "yes", the package name of this row is looked up again from appsList at the
                // bound position.
                new PlayInstallDialog().createRateDialog(context).setColor(R.color.ads_purple1).setButtonListner(new DialogClicker() {
                    @Override
                    public void yesClicked() {
                        String packageName = appsList.get(position).getPackagename();
                        try {
                            // Tries the store app first through a market: URI.
                            // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that may not
                            // be an activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NikssAds.mcontext.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NikssAds.mcontext.startActivity(intent);
                        }
                    }

                    @Override
                    public void noClicked() {

                    }
                }).show();

            }
        });

        // The install button repeats the icon's flow, so both views lead to the same dialog and
        // the same store page for this row.
        holder.ivAdsInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new PlayInstallDialog().createRateDialog(context).setColor(R.color.ads_purple1).setButtonListner(new DialogClicker() {
                    @Override
                    public void yesClicked() {
                        String packageName = appsList.get(position).getPackagename();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NikssAds.mcontext.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NikssAds.mcontext.startActivity(intent);
                        }
                    }

                    @Override
                    public void noClicked() {

                    }
                }).show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows appsList, so a null list fails here.
        return appsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private NikssIView ivItemIcon;
        private AppCompatButton ivAdsInstall;
        private TextView tvItemName;

        public MyViewHolder(View view) {
            super(view);
            // Views are looked up on itemView, which super(view) has set to the inflated
            // dialog_item row.
            ivItemIcon = itemView.findViewById(R.id.iv_item_icon);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            ivAdsInstall = itemView.findViewById(R.id.iv_ads_install);

        }
    }
}
