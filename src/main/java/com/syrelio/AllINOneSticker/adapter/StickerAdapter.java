/*
 * Lists sticker packs from the network in a RecyclerView and handles downloading each one and
 * adding it to WhatsApp. For each row, a DBFlow query counts the Category rows saved for the pack;
 * if that count equals the pack's sticker count, the row shows the add button, otherwise the
 * download button. A download first asks for confirmation and plays a rewarded ad. On reward, it
 * queues every sticker image and the tray image in an okdownload serial queue and shows a
 * percentage as the tasks end. SaveImage turns each finished sticker PNG into a WebP file and
 * records a Category row for it, so the count check passes on the next bind. State shared beyond
 * the adapter is the "my_first_time1" preference, the static OnlineFragment.progressBar and
 * GLob.stickerPack.
 */
package com.syrelio.AllINOneSticker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.syrelio.AllINOneSticker.StickerPackData;
import com.syrelio.AllINOneSticker.GLob;
import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.activity.StickerDetailsActivity;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.syrelio.AllINOneSticker.fragment.OnlineFragment;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paradva.nikunj.nikads.view.handling.Reward;
import paradva.nikunj.nikads.view.i.RewardListner;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    /**
     * Log tag for the download callbacks and for the static SaveImage.
     */
    public static final String TAG = "fileDownloadListener";
    /**
     * Must be an Activity: the add-sticker click casts it to Activity in order to call
     * startActivityForResult.
     */
    Context context;
    ArrayList<StickerPack> stickerPacks;

    /**
     * Keeps the most recently built item view.
     */
    View v;

    /**
     * Preferences file holding the "my_first_time1" flag, which decides whether the intro guide is
     * shown on the first row.
     */
    final String PREFS_NAME = "MyPrefsFile1";
    SharedPreferences settings;



    /**
     * Sets a permitAll StrictMode thread policy on the thread that builds the adapter, so disk and
     * database work on that thread (such as the Category queries in onBindViewHolder) raises no
     * StrictMode penalties.
     */
    public StickerAdapter(Context context, ArrayList<StickerPack> stickerPacks) {
        this.context = context;
        this.stickerPacks = stickerPacks;

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The returned list is discarded.
        stickerPacks.get(position).getStickers();

        // The guide is shown only on row 0 and only while the flag is still true; ShowIntro clears
        // the flag once the guide is dismissed.
        if (position == 0 && settings.getBoolean("my_first_time1", true)) {
            ShowIntro(holder.itemView, "Download StickerPack", "Download Any Sticker Pack You like.", R.id.download, 1);
        }


        // Fetches the Category rows matching both the pack identifier and its name. Their count
        // against the sticker count decides whether the pack is complete: 30 stickers with 30 rows
        // counts as downloaded, but 29 rows shows the download button.
        final List<Category> categories = SQLite.select()
                .from(Category.class)
                .where(Category_Table.identifier.eq(stickerPacks.get(holder.getAdapterPosition()).identifier), Category_Table.cat_name.eq(stickerPacks.get(holder.getAdapterPosition()).name))
                .queryList();

        // The details screen opens only for a complete pack, and the pack is handed over through
        // the static GLob.stickerPack rather than an Intent extra.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories.size() == stickerPacks.get(position).getStickers().size()) {
                    Intent categoryIntent = new Intent(context, StickerDetailsActivity.class);
                    GLob.stickerPack = stickerPacks.get(holder.getAdapterPosition());
                    context.startActivity(categoryIntent);
                }

            }
        });




        // With no active network, the bundled asset thumb.png is shown instead of the remote
        // cat_image URL.
        if (isNetworkConnected())
        Picasso.get()
                .load(stickerPacks.get(position).cat_image)
                .into(holder.imone);
        else

            Picasso.get()
                    .load(Uri.parse("file:///android_asset/thumb.png"))
                    .into(holder.imone);

        // Progress text is hidden in both cases; it becomes visible only while a download is
        // running.
        if (categories.size() == stickerPacks.get(position).getStickers().size()) {
            holder.add_sticker.setVisibility(View.VISIBLE);
            holder.text_percent.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        } else {
            holder.add_sticker.setVisibility(View.GONE);
            holder.text_percent.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
        }


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack is read by the position bound at bind time, not by the holder's current
                // adapter position.
                final StickerPack stickerPack = stickerPacks.get(position);

                new AlertDialog.Builder(context)
                        .setTitle("Locked Sticker Pack")
                        .setMessage("For Download Sticker Pack you need to watch video")
                        .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The fragment's shared progress bar stays visible while the ad
                                // loads; it is hidden when the ad opens, fails, or closes with a
                                // reward.
                                OnlineFragment.progressBar.setVisibility(View.VISIBLE);
                                Reward.Admob(context, new RewardListner() {
                                    @Override
                                    public void onAdClosed(boolean reward) {
                                        // If the ad closes without a reward, nothing is
                                        // downloaded.
                                        if (reward){
                                            // Indexes of this download's tasks still pending: 0
                                            // to n-1 for the stickers, then n for the tray image.
                                            // Each download has its own list.
                                            final ArrayList<Integer> pendingTasks = new ArrayList<>();


                                            Toast.makeText(context, "Downloding..", Toast.LENGTH_LONG).show();
                                            OnlineFragment.progressBar.setVisibility(View.GONE);


                                            holder.add_sticker.setVisibility(View.GONE);
                                            holder.download.setVisibility(View.GONE);
                                            holder.text_percent.setVisibility(View.VISIBLE);
                                            // The row switches straight to "0%" so the buttons
                                            // cannot be tapped again while the queue starts.
                                            holder.text_percent.setText("" + 0 + "%");
                                            String pathimg = context.getFilesDir() + File.separator + stickerPack.identifier;
                                            // Every file of the pack goes into
                                            // filesDir/stickers_asset/<identifier>; mkdir makes
                                            // only this last directory.
                                            File file = new File(context.getFilesDir() + "/" + "stickers_asset" + "/" + stickerPack.identifier);
                                            if (!file.exists()) {
                                                file.mkdir();
                                            }

                                            // The queue reports progress at most every 150 ms, and
                                            // commit returns the builder that the tasks are bound
                                            // to.
                                            DownloadContext.Builder builder = new DownloadContext.QueueSet()
                                                    .setMinIntervalMillisCallbackProcess(150)

                                                    .commit();


                                            for (int i = 0; i < stickerPack.getStickers().size(); i++) {
                                                try {
                                                    // A sticker with a bad URL is skipped and never
                                                    // added to pendingTasks, so the totals leave it out.
                                                    URL url = new URL((stickerPack.getStickers().get(i).imageFileName));

                                                    // The saved name is the URL's last path segment cut
                                                    // at its first dot, plus ".png". For example,
                                                    // ".../cat_01.webp?v=2" gives "cat_01.webp" and is
                                                    // saved as "cat_01.png"; SaveImage later changes it
                                                    // to "cat_01.webp".
                                                    DownloadTask task = new DownloadTask.Builder(stickerPack.getStickers().get(i).imageFileName, file + "/", getFileNameFromUrl(url).split("\\.")[0] + ".png")
                                                            .setPriority(10)
                                                            .build();
                                                    // The Integer tag matches the value in pendingTasks, so
                                                    // taskEnd can remove it by object.
                                                    task.setTag(i);

                                                    // add task:
                                                    builder.bindSetTask(task);
                                                    pendingTasks.add(i);
                                                } catch (MalformedURLException e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                            try {
                                                URL url = new URL((stickerPack.trayImageFile));
                                                DownloadTask task = new DownloadTask.Builder(stickerPack.trayImageFile, file + "/", getFileNameFromUrl(url).split("\\.")[0] + ".png")
                                                        .setPriority(10)
                                                        .build();
                                                // The String tag "try" tells taskEnd that this is
                                                // the tray image, which is neither converted nor
                                                // recorded.
                                                task.setTag("try");
                                                builder.bindSetTask(task);
                                                // With 3 valid stickers the list is [0,1,2], so the
                                                // tray adds 3 and totalsize becomes 4.
                                                pendingTasks.add(pendingTasks.size());
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            }

                                            DownloadContext downloadContext = builder.build();
                                            // Snapshot of the task count, used as the denominator
                                            // for the percentage and to find the tray's index.
                                            final int totalsize = pendingTasks.size();

                                            // startOnSerial runs the tasks one after another, and
                                            // this single listener receives the events for all of
                                            // them.
                                            downloadContext.startOnSerial(new DownloadListener4() {
                                                @Override
                                                public void taskStart(@NonNull DownloadTask task) {
                                                    Log.e(TAG, "taskStart: ");
                                                    // Each start and connect event forces the row back
                                                    // into the in-progress layout, in case a rebind
                                                    // changed it.
                                                    holder.download.setVisibility(View.GONE);
                                                    holder.bar.setVisibility(View.GONE);
                                                    holder.text_percent.setVisibility(View.VISIBLE);
                                                    holder.add_sticker.setVisibility(View.GONE);
                                                }


                                                public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {

                                                }


                                                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                                                    Log.e(TAG, "connectStart: ");

                                                    holder.download.setVisibility(View.GONE);
                                                    holder.bar.setVisibility(View.GONE);
                                                    holder.text_percent.setVisibility(View.VISIBLE);
                                                    holder.add_sticker.setVisibility(View.GONE);
                                                }


                                                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                                                }

                                                @Override
                                                public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {
                                                    holder.download.setVisibility(View.GONE);
                                                    holder.bar.setVisibility(View.GONE);
                                                    holder.text_percent.setVisibility(View.VISIBLE);
                                                    holder.add_sticker.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void progress(DownloadTask task, long currentOffset) {


                                                    // Byte progress is only logged; the percentage shown
                                                    // counts finished tasks, not bytes.
                                                    Log.e(TAG, "progress: ");
                                                }

                                                @Override
                                                public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {
                                                }


                                                public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model model) {
                                                    Log.e(TAG, "taskEnd: " + task.getFile().getPath());

                                                    // Sticker files that arrived whole are converted to
                                                    // WebP and recorded; a failed one and the tray
                                                    // image are not.
                                                    if (cause == EndCause.COMPLETED && !task.getTag().toString().equals("try"))
                                                        SaveImage(task.getFile().getPath(), stickerPack);

                                                    // Removing by object: the Integer tag removes its
                                                    // entry, and "try" removes the tray's last index.
                                                    pendingTasks.remove(task.getTag().equals("try") ? (Object) (totalsize - 1) : task.getTag());


                                                    int per = 0;
                                                    // Integer percent of tasks ended. With totalsize 4
                                                    // and 1 still pending, 100 - 4/4... more exactly 100
                                                    // - (1*100/4) = 75; with totalsize 3 and 2 pending,
                                                    // 100 - 66 = 34. The value 100 is never written
                                                    // here; the completion branch below handles it.
                                                    per = 100 - (pendingTasks.size() * 100 / totalsize);
                                                    Log.e(TAG, "taskEnd: " + task.getTag() + "  " + per);
                                                    if (per < 0) {
                                                        holder.text_percent.setText("" + 0 + "%");
                                                    } else if (per < 100)
                                                        holder.text_percent.setText("" + per + "%");

                                                    // Complete once every sticker and the tray have ended.
                                                    if (pendingTasks.isEmpty()) {
                                                        holder.download.setVisibility(View.GONE);
                                                        holder.bar.setVisibility(View.GONE);
                                                        holder.text_percent.setVisibility(View.GONE);
                                                        holder.add_sticker.setVisibility(View.VISIBLE);
                                                        holder.text_percent.setText("" + 100 + "%");
                                                        // After a one-second delay on this thread's Handler,
                                                        // pack data is reloaded through
                                                        // StickerPackData.getData and the row is rebound, so
                                                        // the new Category count takes effect.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                StickerPackData.getData(StickerAdapter.this.context);
                                                                notifyItemChanged(position);

                                                            }
                                                        },1000);
                                                    } else {
                                                        holder.download.setVisibility(View.GONE);
                                                        holder.bar.setVisibility(View.GONE);
                                                        holder.text_percent.setVisibility(View.VISIBLE);
                                                        holder.add_sticker.setVisibility(View.GONE);
                                                    }

                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onAdopened() {
                                        OnlineFragment.progressBar.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdFailed() {
                                        OnlineFragment.progressBar.setVisibility(View.GONE);

                                    }
                                });







                            }
                        })
                        .show();
            }
        });
        // Asks WhatsApp to add the pack by its identifier, name and this app's content provider
        // authority. The result returns to the Activity's onActivityResult with request code 200.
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

    /**
     * Only checks that an active network exists, not whether it can reach the thumbnail server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Holds the row's views; the constructor also stores the item view in the adapter's field v.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView download, imone, add_sticker;
        FrameLayout cardView;
        ProgressBar bar;
        TextView text_percent;
        RelativeLayout rl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            v = itemView;
            text_percent = itemView.findViewById(R.id.text_percent);
            imone = itemView.findViewById(R.id.sticker_one);
            download = itemView.findViewById(R.id.download);
            add_sticker = itemView.findViewById(R.id.add_sticker);
            cardView = itemView.findViewById(R.id.card_view);
            bar = itemView.findViewById(R.id.progressBar);
            rl = itemView.findViewById(R.id.download_layout);
        }
    }

    public void clickData(ViewHolder holder, StickerPack modal) {
    }

    /**
     * Converts the downloaded PNG at path s into a WebP file at quality 80 next to it. For
     * example, ".../stickers_asset/pack1/cat_01.png" becomes ".../cat_01.webp". It then records a
     * Category row for the pack and deletes the PNG.
     */
    public static void SaveImage(String s, StickerPack sticker_pack) {
        // Gives null if the file cannot be decoded; compress then throws, and the sticker is
        // neither recorded nor deleted.
        Bitmap bitmap = BitmapFactory.decodeFile(s);

        Log.e(TAG, "SaveImage: " + bitmap + "  " );
        File file = new File(s);


        // Every ".png" in the file name is replaced, not just the extension.
        String newFilePath = file.getParent() + File.separator + file.getName().replace(".png", ".webp");


        File newfile = new File(newFilePath);
        try {
            if (newfile.exists())
                newfile.delete();
        } catch (Exception e) {
        }


        File oldfile = new File(s);


        try {
            FileOutputStream out = new FileOutputStream(newfile);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Looks for an existing row with the same file name and pack, so downloading a pack again
        // does not create duplicate Category rows.
        List<Category> categoryList = SQLite.select()
                .from(Category.class)
                .where(Category_Table.filename.eq(newfile.getName()), Category_Table.identifier.eq(sticker_pack.identifier))
                .queryList();

        if (categoryList.size() == 0)
            new Category(sticker_pack.identifier, sticker_pack.name, newfile.getName(), newfile.getAbsolutePath(), 0, 1).save();

        // The PNG is deleted only after the WebP write succeeded, because a write failure returns
        // earlier.
        if (oldfile.exists()) {
            oldfile.delete();

        }


    }

    /**
     * URL.getFile gives the path plus any query. The text after the last slash is kept and cut at
     * "?" and "#", so "/a/b/cat.png?v=2" becomes "cat.png".
     */
    public static String getFileNameFromUrl(URL url) {
        String urlString = url.getFile();


        return urlString.substring(urlString.lastIndexOf('/') + 1).split("\\?")[0].split("#")[0];
    }

    /**
     * Highlights the view with the given id inside the passed row view, and the guide closes on a
     * touch anywhere. When type is 1, dismissing it writes the first-time flag false with a
     * synchronous commit, so the guide is not shown again.
     */
    private void ShowIntro(View imageView, String name, String description, int id, int type) {
        new GuideView.Builder(context)
                .setTitle(name)
                .setContentText(description)
                .setTargetView(imageView.findViewById(id))
                .setContentTextSize(12)//optional
                .setTitleTextSize(14)//optional
                .setDismissType(DismissType.anywhere)//optional - dismiss on touch anywhere
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        if (type == 1)
                            settings.edit().putBoolean("my_first_time1", false).commit();
                    }
                })
                .build()
                .show();
    }
}
