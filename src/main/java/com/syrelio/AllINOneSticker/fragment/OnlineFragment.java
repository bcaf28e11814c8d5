/*
 * Shows sticker packs fetched from the network in a grid, with a retry panel when no network is
 * active and a floating button that opens a dialog listing other apps. onCreateView finds the
 * views and creates the working lists. When a network is active it also starts a GetStickers task,
 * whose result comes back to the listener field on the main thread. The listener parses the JSON
 * into StickerPack objects, stores each pack's stickers with Hawk under the pack identifier, and
 * attaches a new StickerAdapter. The listener depends on onCreateView having run first, because
 * only onCreateView creates the lists and finds the views it uses.
 */
package com.syrelio.AllINOneSticker.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.activity.CustomGridLayoutManager;
import com.syrelio.AllINOneSticker.adapter.AppsAdapter;
import com.syrelio.AllINOneSticker.adapter.EqualSpacingItemDecoration;
import com.syrelio.AllINOneSticker.adapter.StickerAdapter;
import com.syrelio.AllINOneSticker.model.Apps;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.syrelio.AllINOneSticker.task.GetStickers;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import paradva.nikunj.nikads.view.handling.Native;

public class OnlineFragment extends Fragment {

    /**
     * Public and static, so it is readable without an instance, but it stays null until
     * onCreateView sets it to the files directory plus "/stickers_asset".
     */
    public static String path;
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String EXTRA_STICKERPACK = "stickerpack";
    private static final String TAG = "OnlineFragment";
    RecyclerView recyclerView;
    /**
     * Static, and reassigned each time onCreateView runs, so it points at the most recently
     * inflated view's spinner.
     */
    public static ProgressBar progressBar;
    StickerAdapter adapter;
    String android_play_store_link;
    /**
     * Static; at the end of a parse the listener points it at the same list object as
     * stickerPacks.
     */
    static ArrayList<StickerPack> packs = new ArrayList<>();
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    ArrayList<Apps> appslist = new ArrayList<>();
    ArrayList<String> strings;
    Context context;
    private FloatingActionButton floatingActionButton;
    /**
     * Parallel arrays: openDialog combines index i of the icon, name and package arrays into one
     * Apps entry.
     */
    int[] appIcons = {R.drawable.icon_replublic,R.drawable.icon_replublic, R.drawable.icon_replublic,R.drawable.icon_replublic};
    String[] appNames = {"Republic Day Sticker","Republic Day Sticker","Republic Day Sticker","Republic Day Sticker"};
    String[] appPackages = {"com.example.RepublicSticker","com.example.RepublicSticker","com.example.RepublicSticker","com.example.RepublicSticker"};

    private Button tryagian;

    private LinearLayout nointernet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Toolbar toolbar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        context = getActivity();
        // A fresh list per created view, so a recreated view starts without the packs of an
        // earlier load.
        stickerPacks = new ArrayList<>();
        path = context.getFilesDir() + "/stickers_asset";
        Log.e("path", path+"..");
        mStickers = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();
        // A single empty string; every Sticker built in the listener shares this one list as its
        // emoji list.
        mEmojis.add("");
        // The RecyclerView gets no adapter here; it gets one only when the listener builds a new
        // StickerAdapter after parsing.
        adapter = new StickerAdapter(getActivity(),stickerPacks);

        floatingActionButton = view.findViewById(R.id.floating_action_button);
        tryagian = view.findViewById(R.id.tryagian);
        nointernet = view.findViewById(R.id.nointernet);
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_circular);
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(2));
        recyclerView.setLayoutManager(new CustomGridLayoutManager(context));

        // With a network, show the spinner and start the download; otherwise show the no-internet
        // panel and start nothing.
        if (isNetworkConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            nointernet.setVisibility(View.GONE);
            new GetStickers(context, listener).execute();
        } else {
            progressBar.setVisibility(View.GONE);
            nointernet.setVisibility(View.VISIBLE);
        }
        // Retry repeats the same check, and each tap with a network starts a new GetStickers whose
        // result goes through the same listener.
        tryagian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    nointernet.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    new GetStickers(context, listener).execute();
                } else {
                    progressBar.setVisibility(View.GONE);
                    nointernet.setVisibility(View.VISIBLE);
                }
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openDialog();
            }
        });

        return view;
    }
    /**
     * Rebuilds the app list from the three parallel arrays; the loop runs to appIcons.length, so the
     * name and package arrays must be at least that long.
     */
    public void openDialog() {
        // Cleared first so that opening the dialog again does not duplicate the entries.
        appslist.clear();
        for (int i =0; i<appIcons.length ; i++) {
            Apps apps = new Apps(appIcons[i], appNames[i],appPackages[i]);
            appslist.add(apps);
        }

        final Dialog d = new Dialog(context);
        d.setContentView(R.layout.dialog_apps);
        // A transparent window, so only the layout's own background is drawn.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout frameLayout = d.findViewById(R.id.frame_native_164);
        Native.Aani_164(context, frameLayout);


        RecyclerView recyclerView1 = d.findViewById(R.id.rv_apps);

        // Horizontal, non-reversed list of the apps.
        recyclerView1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView1.setAdapter(new AppsAdapter(appslist,getActivity()));
        d.show();

    }
    /**
     * Only tests whether the system reports an active network, so a download can still fail and
     * deliver null to the listener.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Called from GetStickers.onPostExecute on the main thread; the second argument, the
     * changed-since-cache flag, is not read here.
     */
    GetStickers.Callbacks listener = new GetStickers.Callbacks() {
        @Override
        public void onListLoaded(String jsonString, boolean nsp) {
            // A null string means the download failed; the list is left empty and the retry panel
            // shows.
            if (jsonString != null) {
                try {
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        android_play_store_link = obj.getString("android_play_store_link");
                        JSONArray stickerPackArr = obj.optJSONArray("sticker_packs");
                        Log.d(TAG, "onListLoaded: "+stickerPackArr.length());
                        // Each pack needs all nine string fields plus a stickers array; a missing
                        // one throws and ends the loop, keeping the packs already added.
                        for (int i = 0; i < stickerPackArr.length(); i++) {
                            JSONObject stickerPackOBJ = stickerPackArr.getJSONObject(i);
                            Log.d(TAG, "onListLoaded: "+stickerPackOBJ.getString("name"));
                            StickerPack stickerPack =
                                    new StickerPack(
                                            stickerPackOBJ.getString("identifier"),
                                            stickerPackOBJ.getString("name"),
                                            stickerPackOBJ.getString("publisher"),
                                            stickerPackOBJ.getString("tray_image_file"),
                                            stickerPackOBJ.getString("publisher_email"),
                                            stickerPackOBJ.getString("publisher_website"),
                                            stickerPackOBJ.getString("privacy_policy_website"),
                                            stickerPackOBJ.getString("license_agreement_website"),
                                            stickerPackOBJ.getString("cat_image"));
                            JSONArray stickerArray = stickerPackOBJ.getJSONArray("stickers");
                            // Every sticker's image_file goes into both lists. mStickers is
                            // cleared after each pack but mDownloadFiles is not, so packs of 3 and
                            // 5 stickers leave mDownloadFiles holding 8 names.
                            for (int j = 0; j < stickerArray.length(); j++) {
                                JSONObject stickerObj = stickerArray.getJSONObject(j);
                                mStickers.add(new Sticker(stickerObj.getString("image_file"), mEmojis));
                                mDownloadFiles.add(stickerObj.getString("image_file"));
                            }
                            Log.e(TAG, "onListLoaded: mStickers" + mStickers.size());
                            // Stored stickers are read back as a separate copy, so the shared list can be cleared
                            Hawk.put(stickerPackOBJ.getString("identifier"), mStickers);
                            stickerPack.setStickers(Hawk.get(stickerPackOBJ.getString("identifier"), new ArrayList()));
                            stickerPacks.add(stickerPack);
                            mStickers.clear();

                        }
                        // Assigns the same list object, not a copy, so later changes to
                        // stickerPacks show through packs.
                        packs = stickerPacks;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached even after a JSONException, so the grid shows whatever packs were
                    // parsed before the error.
                    progressBar.setVisibility(View.GONE);
                    adapter = new StickerAdapter(context, stickerPacks);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                progressBar.setVisibility(View.GONE);
                nointernet.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "onListLoaded: "+stickerPacks.size());

        }
    };
    /**
     * Created in onCreateView; the listener adds to these and would fail if it ran before they
     * existed.
     */
    List<Sticker> mStickers;
    List<String> mDownloadFiles;
    List<String> mEmojis;
}
