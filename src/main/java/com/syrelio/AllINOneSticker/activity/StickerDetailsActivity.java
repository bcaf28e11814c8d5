/*
 * Shows one sticker pack read from the static GLob.stickerPack, which must be set before this
 * screen opens. The pack name and publisher fill the header. The thumbnail loads from the pack's
 * cat_image URL when a network is reported, and from a bundled asset otherwise. Category rows
 * matching the pack identifier are read from the local database, non-.png names are kept, and
 * those names are shown in a three-column grid. The add button sends the pack identifier, provider
 * authority and name to an external activity, and a toast appears when no activity handles the
 * request.
 */
package com.syrelio.AllINOneSticker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.AllINOneSticker.BuildConfig;
import com.syrelio.AllINOneSticker.GLob;
import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.adapter.EqualSpacingItemDecoration;
import com.syrelio.AllINOneSticker.adapter.StickerDetailsAdapter;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StickerDetailsActivity extends AppCompatActivity {
    /**
     * Request code 200 is sent with the add-pack intent so the result of that launch can be told
     * apart from other requests to this activity.
     */
    private static final int ADD_PACK = 200;
    private static final String TAG = "StickerDetailsActivity";
    Toolbar toolbar;


    ImageView addtowhatsapp;
    public static String path;
    StickerDetailsAdapter adapter;
    RecyclerView recyclerView;
    StickerPack stickerPack;
    ArrayList<String> strings;
    private TextView textCatName,textPublisherName;
    private ImageView  imgThumb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        getIntent();
        this.getIntent().getExtras();

        initView();
        // The pack comes from shared static state rather than the intent. Its name, publisher and
        // identifier are used straight away, so a null pack fails before any view is filled.
        stickerPack = GLob.stickerPack ;
        toolbar = findViewById(R.id.toolbar);
        addtowhatsapp = findViewById(R.id.add_to_whatsapp);

        // initView has already run, so these fields point at the layout's views before their text
        // is set.
        textCatName.setText(stickerPack.name);
        textPublisherName.setText(stickerPack.publisher);
        toolbar.setTitleTextColor(Color.BLACK);

         setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);

        strings = new ArrayList<>();
        // Loads every Category row whose identifier equals this pack's identifier. The loop below
        // reduces that list to the names shown in the grid.
        List<Category> categories = SQLite.select().from(Category.class)
                .where(Category_Table.identifier.eq(stickerPack.identifier)).queryList();

        Log.e("categories", categories.size() + "...");

        for (Category category : categories) {
            // Names ending in .png are left out of the grid, so a row named a.png is dropped while
            // a.webp is kept. If nothing matches, the grid stays empty.
            if (!category.getName().endsWith(".png")) {
                strings.add(category.getName());
            }
        }

        // Offline: fall back to the bundled thumbnail
        if (isNetworkConnected()) {
            Picasso.get().load(stickerPack.cat_image).into(imgThumb);
        } else {
            Picasso.get().load(Uri.parse("file:///android_asset/thumb.png")).into(imgThumb);
        }
        // The adapter receives the filtered list itself, laid out in three columns with a spacing
        // decoration of 16.
        adapter=new StickerDetailsAdapter(strings,this);
        final  GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        addtowhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Builds the add-pack request from the pack identifier, this app's content
                // provider authority from BuildConfig, and the pack name.
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                intent.putExtra("sticker_pack_authority",
                        BuildConfig.CONTENT_PROVIDER_AUTHORITY);
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    startActivityForResult(intent, ADD_PACK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StickerDetailsActivity.this, "Whatsapp is not installed on the device.", Toast.LENGTH_LONG)
                            .show();
                }


            }

        });

    }
    /**
     * Returns true whenever an active network exists at all. It never checks whether that network
     * is actually connected, so a network that is still connecting counts as online.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null;
    }




    /**
     * Binds the thumbnail and the two text views. It must run before onCreate sets their text.
     */
    private void initView() {
        imgThumb = findViewById(R.id.img_thumb);
        textCatName = findViewById(R.id.text_cat_name);
        textPublisherName = findViewById(R.id.text_publisher_name);
    }




}
