/*
 * Lets the user build a custom sticker pack held in GLob.stickerPack: pick a tray icon and
 * stickers from the gallery, send each through EditingStickerActivity, save the edited bitmap
 * under the app's files directory, and record it as a Category row. Picks and edits chain through
 * onActivityResult: request SELECT_PICTURE opens the editor with code 0 (tray icon), and
 * SELECT_PICTURE_Sticker opens it with code 11 (sticker). The editor's result is read from
 * EditingStickerActivity's static saveBitmap and filepath, not from the returned Intent. The
 * strings list of sticker paths backs the grid adapter and is rebuilt from the database after each
 * new sticker. getData turns all custom-pack rows into JSON, and GetStickersoffline hands that
 * JSON back through listener to getjson.
 */
package com.syrelio.AllINOneSticker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrelio.AllINOneSticker.BuildConfig;
import com.syrelio.AllINOneSticker.StickerPackData;
import com.syrelio.AllINOneSticker.DeleteDialog;
import com.syrelio.AllINOneSticker.GLob;
import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.RealPathUtils;
import com.syrelio.AllINOneSticker.adapter.AddGridAdapter;
import com.syrelio.AllINOneSticker.adapter.SpacesItemDecoration;
import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.syrelio.AllINOneSticker.model.Response;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.syrelio.AllINOneSticker.task.GetStickersoffline;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import paradva.nikunj.nikads.view.i.DialogClicker;

public class AddStickerActivity extends AppCompatActivity {
    private RecyclerView gridImage;
    private ImageView ivTryIcon;
    private ImageView addToWhatsapp;
    private AddGridAdapter adapter;

    private static final String TAG = "addsticker";
    /**
     * Request code for the tray icon pick; its result opens the editor with request code 0.
     */
    private static final int SELECT_PICTURE=1;
    /**
     * Request code for a sticker pick; its result opens the editor with request code 11.
     */
    private static final int SELECT_PICTURE_Sticker=2;
    /**
     * The pack being edited, taken from GLob.stickerPack in onCreate; its tray path and identifier
     * are read and updated here.
     */
    StickerPack newStickerPack;
    /**
     * Filled by getjson, which clears it first so the index i used there lines up with the pack
     * just added.
     */
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Scratch list reused for each pack in getjson and cleared after that pack is stored.
     */
    List<Sticker> mStickers=new ArrayList<>();
    List<String> mEmojis=new ArrayList<>();
    /**
     * Collects every sticker file name that getjson reads, across all packs.
     */
    List<String> mDownloadFiles =new ArrayList<>();
    String android_play_store_link;
    Context context;
    /**
     * Sticker file paths shown in the grid; the adapter gets this list through setdata after each
     * change.
     */
    ArrayList<String> strings;
    ImageView addtowhatsapp;
    Toolbar toolbar;
    /**
     * Request code for the sticker-pack Intent sent from the add button.
     */
    private static final int ADD_PACK = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        setContentView(R.layout.activity_add_sticker);
        toolbar =findViewById(R.id.toolbar);
        // GLob.stickerPack must be set before this activity starts, since its name and stickers
        // are read right away.
        newStickerPack=GLob.stickerPack;
        Log.e(TAG, "onCreate: pack "+newStickerPack.getName() );
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initView();
        addtowhatsapp=findViewById(R.id.add_to_whatsapp);
        strings = new ArrayList<>();
        gridImage.setAdapter(adapter);
        ivTryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });

        // An empty tray path leaves ivTryIcon as the layout shows it; otherwise the saved tray
        // file is decoded and shown.
        if (newStickerPack.getTrayImageFile().equals("")){

        }
        else {
            Log.e(TAG, "onCreate: "+newStickerPack.getTrayImageFile() );
            ivTryIcon.setImageBitmap(BitmapFactory.decodeFile(newStickerPack.getTrayImageFile()));

        }

        List<Sticker> stickers = newStickerPack.getStickers();

        Log.e(TAG, "onCreate: stickers "+stickers.size() );
        // Only stickers whose file name does not end in .png go into the grid; SaveImage writes
        // stickers as .webp, while SaveTrayImage writes the tray icon as .png.
        for (Sticker sticker:stickers){
            if (!sticker.imageFileName.endsWith(".png")){
                strings.add(sticker.imageFileName);
            }
        }


        adapter = new AddGridAdapter(context, strings, new AddGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions at or past strings.size() have no sticker path behind them, so a tap
                // there opens the image picker. With 3 stickers, positions 0 to 2 are stickers and
                // a tap on position 3 starts a new pick.
                if (position>strings.size()-1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_Sticker);
                }
            }

            @Override
            public void onItemDeleteClick(final int position) {
                // The Category row is deleted only after the user confirms in DeleteDialog; the
                // position is captured as final for use in the callback.
                new DeleteDialog().createRateDialog(AddStickerActivity.this).setButtonListner(new DialogClicker() {
                    @Override
                    public void yesClicked() {
                        // Deletes every Category row whose filePath equals the path at this
                        // position, before the path is removed from strings, so the lookup still
                        // finds it.
                        SQLite.delete().
                                from(Category.class).
                                where(Category_Table.filePath.eq(strings.get(position))).
                                execute();

                        strings.remove(position);
                        adapter.setdata(strings);
                        // StickerPackData.getData runs after each change this class makes to
                        // Category rows.
                        StickerPackData.getData(context);
                    }

                    @Override
                    public void noClicked() {

                    }
                }).show();


            }
        });
        gridImage.setAdapter(adapter);


        addtowhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerPackData.getData(context);
                // The pack is sent only with a tray icon and more than 2 stickers. With 2 stickers
                // in strings, the "Add Atleast 3 Stickers" toast shows and no Intent is sent.
                if (newStickerPack.getTrayImageFile().equals("")){
                    Toast.makeText(AddStickerActivity.this, "Add Try\u0020Icon.. ", Toast.LENGTH_LONG).show();
                }
                else {
                    if (strings.size()>2) {


                        Intent intent = new Intent();
                        // The Intent carries the pack identifier, this app's content provider
                        // authority and the pack name; if no activity handles the action, a toast
                        // is shown instead.
                        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                        intent.putExtra("sticker_pack_id", newStickerPack.identifier);
                        intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
                        intent.putExtra("sticker_pack_name", newStickerPack.name);
                        try {
                            startActivityForResult(intent, ADD_PACK);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AddStickerActivity.this, "Whatsapp is not installed on the device.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(AddStickerActivity.this, "Add Atleast 3 Stickers.. ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Receives the JSON that getData passed to GetStickersoffline and hands it to getjson.
     */
    GetStickersoffline.Callbacks listener = new GetStickersoffline.Callbacks() {
        @Override
        public void onListLoaded(String liststickerpack,boolean add) {
            getjson(liststickerpack);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the editor's result for a tray icon. The edited bitmap is saved as a 96x96 PNG
        // named after the picked file.
        if(resultCode==RESULT_OK && requestCode==0){
            Log.e(TAG, "onActivityResult: r   "+EditingStickerActivity.saveBitmap );
            newStickerPack.setCat_image(newStickerPack.cat_image);
            File file=SaveTrayImage(EditingStickerActivity.saveBitmap
                    ,new File(EditingStickerActivity.filepath).getName()
                    ,newStickerPack.identifier);
            // A failed write keeps the old tray row.
            if (file == null) {
                Toast.makeText(this, "Could not save the image.", Toast.LENGTH_LONG).show();
                return;
            }
            // Any earlier tray row (type 1) for this pack is deleted first, so the pack keeps one
            // tray row and the querySingle below finds the new one.
            List<Category> categories = SQLite.
                    select().
                    from(Category.class)
                    .where(Category_Table.sticker_type.eq(0))
                    .and(Category_Table.identifier.eq(newStickerPack.getIdentifier()))
                    .and(Category_Table.type.eq(1)).queryList();
            if (categories.size()>0){
                SQLite.delete().
                        from(Category.class).
                        where(Category_Table.sticker_type.eq(0))
                        .and(Category_Table.identifier.eq(newStickerPack.getIdentifier()))
                        .and(Category_Table.type.eq(1)).execute();
            }

            // Each row copies the pack's metadata so that getData can rebuild the pack from any of
            // its rows.
            Category category = new Category();
            category.setIdentifier(newStickerPack.getIdentifier());
            category.setFilePath(file.getAbsolutePath());
            category.setFilename(file.getName());
            category.setLicense_agreement_website(newStickerPack.getLicenseAgreementWebsite());
            category.setName(newStickerPack.getName());
            category.setPublisher(newStickerPack.getPublisher());
            category.setPrivacy_policy_website(newStickerPack.getPrivacyPolicyWebsite());
            category.setPublisher_email(newStickerPack.publisherEmail);
            category.setPublisher_website(newStickerPack.publisherWebsite);
            category.setSticker_type(0);
            category.setType(1);
            category.setCat_name(newStickerPack.getName());
            category.save();

            Log.e(TAG, "onActivityResult: "+file+"  "+file.getAbsolutePath() );
            // Reads back the tray row just saved; its path becomes the pack's tray file and the
            // shown icon.
            Category category1=SQLite.select().
                    from(Category.class).
                    where(Category_Table.identifier.eq(newStickerPack.getIdentifier())).
                    and(Category_Table.type.eq(1)).
                    and(Category_Table.sticker_type.eq(0)).querySingle();

            newStickerPack.setTrayImageFile(category1.getFilePath());
            ivTryIcon.setImageBitmap(BitmapFactory.decodeFile(category1.getFilePath()));
            StickerPackData.getData(context);
        }

        // Code 11 is the editor's result for a sticker. The bitmap is saved as a 512x512 WEBP
        // under a random name and stored as a type 2 row.
        if(resultCode==RESULT_OK && requestCode==11){
            newStickerPack.setCat_image(newStickerPack.cat_image);
            File file=SaveImage(EditingStickerActivity.saveBitmap
                    ,new File(EditingStickerActivity.filepath).getName()
                    ,newStickerPack.identifier);
            if (file == null) {
                Toast.makeText(this, "Could not save the image.", Toast.LENGTH_LONG).show();
                return;
            }

            Category category = new Category();
            category.setIdentifier(newStickerPack.getIdentifier());
            category.setFilePath(file.getAbsolutePath());
            category.setFilename(file.getName());
            category.setLicense_agreement_website(newStickerPack.getLicenseAgreementWebsite());
            category.setName(newStickerPack.getName());
            category.setPublisher(newStickerPack.getPublisher());
            category.setPrivacy_policy_website(newStickerPack.getPrivacyPolicyWebsite());
            category.setPublisher_email(newStickerPack.publisherEmail);
            category.setPublisher_website(newStickerPack.publisherWebsite);
            category.setSticker_type(0);
            category.setType(2);
            category.setCat_name(newStickerPack.getName());
            category.save();

            Log.e(TAG, "onActivityResult: "+file+"  "+file.getAbsolutePath() );

            // The grid list is rebuilt from all type 2 rows of this pack rather than by appending,
            // so it matches the database after the save.
            List<Category> categories=SQLite.select().
                    from(Category.class).
                    where(Category_Table.identifier.eq(newStickerPack.getIdentifier()))
                    .and(Category_Table.type.eq(2))
                    .and(Category_Table.sticker_type.eq(0)).queryList();

            strings = new ArrayList<>();
            for (Category category1:categories){
                Log.e(TAG, "getData: sticker "+category1.getFilePath() );
                Sticker sticker=new Sticker(category1.getFilePath(),new ArrayList<>());
                strings.add(sticker.imageFileName);
            }



            adapter.setdata(strings);
            StickerPackData.getData(context);


        }

        // The picked content Uri is turned into a file path with the RealPathUtils method for the
        // running API level: below 11, 11 to 18, or 19 and up.
        if(resultCode==RESULT_OK && requestCode==SELECT_PICTURE){
            Uri selectedImageUri = data.getData();

            String selectedImagePath = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                selectedImagePath = RealPathUtils.getRealPathFromURI_BelowAPI11(context, selectedImageUri);

            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                selectedImagePath = RealPathUtils.getRealPathFromURI_API11to18(context, selectedImageUri);
            else
                selectedImagePath = RealPathUtils.getRealPathFromURI_API19(context, selectedImageUri);


            // The editor gets a plain file path. If no path could be resolved, nothing opens.
            if (selectedImagePath == null || selectedImagePath.isEmpty()) {
                Toast.makeText(this, "Could not open this image.", Toast.LENGTH_LONG).show();
                return;
            }
            File selectedImagefile = new File(selectedImagePath);
            Intent intent=new Intent(this,EditingStickerActivity.class);
            intent.putExtra("imguri",selectedImagefile.getAbsolutePath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 0 routes the editor's result back to the tray-icon branch above.
            startActivityForResult(intent,0);

        }

        // Same path resolution as for the tray icon, but the editor is started with request code
        // 11 so its result is saved as a sticker.
        if(resultCode==RESULT_OK && requestCode==SELECT_PICTURE_Sticker){
            Uri selectedImageUri = data.getData();

            String selectedImagePath = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                selectedImagePath = RealPathUtils.getRealPathFromURI_BelowAPI11(context, selectedImageUri);

            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                selectedImagePath = RealPathUtils.getRealPathFromURI_API11to18(context, selectedImageUri);
            else
                selectedImagePath = RealPathUtils.getRealPathFromURI_API19(context, selectedImageUri);


            if (selectedImagePath == null || selectedImagePath.isEmpty()) {
                Toast.makeText(this, "Could not open this image.", Toast.LENGTH_LONG).show();
                return;
            }
            File selectedImagefile = new File(selectedImagePath);
            Intent intent=new Intent(this,EditingStickerActivity.class);
            intent.putExtra("imguri",selectedImagefile.getAbsolutePath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent,11);

        }
    }

    /**
     * Builds one StickerPack per identifier among rows with sticker_type 0, then serializes them
     * with Gson and passes the JSON to GetStickersoffline.
     */
    public  void getData() {
        Response response = new Response();
        List<StickerPack> information = new ArrayList<>();

        // Grouping by identifier gives one row per pack; that row supplies the pack's name,
        // publisher and web fields below.
        List<Category> categories1 = SQLite.
                select().
                from(Category.class)
                .where(Category_Table.sticker_type.eq(0))
                .groupBy(Category_Table.identifier).queryList();

        Log.e("customsticker", categories1.size() + "..");

        for (Category category1 : categories1) {
            // Within a pack, type 2 rows are stickers, type 0 is the category image and type 1 is
            // the tray icon.
            List<Category> categories = SQLite.
                    select().
                    from(Category.class)
                    .where(Category_Table.identifier.eq(category1.getIdentifier()))
                    .and(Category_Table.type.eq(2))
                    .and(Category_Table.sticker_type.eq(0)).queryList();

            Category catImage=SQLite.select().
                    from(Category.class).
                    where(Category_Table.identifier.eq(category1.getIdentifier())).
                    and(Category_Table.type.eq(0)).
                    and(Category_Table.sticker_type.eq(0)).querySingle();

            Category trayImage=SQLite.select().
                    from(Category.class).
                    where(Category_Table.identifier.eq(category1.getIdentifier())).
                    and(Category_Table.type.eq(1)).
                    and(Category_Table.sticker_type.eq(0)).querySingle();

            Log.e(TAG, "onPostExecute: "+categories.size() );

            StickerPack stickerPack=new StickerPack();
            // A pack without a tray or category image row gets an empty string rather than null
            // for that path.
            if (trayImage!=null) {
                stickerPack.setTrayImageFile(trayImage.getFilePath());
            }
            else
            {
                stickerPack.setTrayImageFile("");
            }
            if (catImage!=null){
                stickerPack.setCat_image(catImage.getFilePath());
            }
            else
            {
                stickerPack.setCat_image("");
            }

            List<Sticker> stickers1=new ArrayList<>();
            for (Category category:categories){
                Log.e(TAG, "getData: sticker "+category.getFilePath() );
                Sticker sticker=new Sticker(category.getFilePath(),new ArrayList<>());
                stickers1.add(sticker);
            }

            stickerPack.setStickers(stickers1);
            stickerPack.setLicenseAgreementWebsite(category1.getLicense_agreement_website());
            stickerPack.setPrivacyPolicyWebsite(category1.getPrivacy_policy_website());
            stickerPack.setPublisherEmail(category1.getPublisher_email());
            stickerPack.setPublisherWebsite(category1.getPublisher_website());
            stickerPack.setName(category1.getName());
            stickerPack.setIdentifier(category1.getIdentifier());
            stickerPack.setPublisher(category1.getPublisher());
            information.add(stickerPack);
        }
        response.setStickerPacks(information);
        // The play store link is set to an empty string so that getjson's getString on that key
        // finds a value.
        response.setAndroidPlayStoreLink("");
        Gson gson = new Gson();
        String liststickerpack = gson.toJson(response);
        new GetStickersoffline(context, listener,liststickerpack).execute();
        Log.e(TAG, "onPostExecute: " + "liststickerpack " + information.size()+"  "+liststickerpack);
    }

    /**
     * Parses the JSON built by getData into stickerPacks. Each pack's stickers are stored in Hawk
     * under the pack identifier and read back into the pack.
     */
    public void getjson(String json){
        stickerPacks.clear();
            // A parse failure or a missing key is caught and logged; stickerPacks then keeps the
            // packs parsed before the failure.
            if(json != null) {
                try {
                    try {
                        JSONObject mresponse = new JSONObject(json);
                        android_play_store_link = mresponse.getString("android_play_store_link");
                        // optJSONArray returns null when the key is missing; the length call that
                        // follows then throws, and the outer catch logs it.
                        JSONArray sticker_packs = mresponse.optJSONArray("sticker_packs");
                        Log.d(TAG, "onListLoaded: " + sticker_packs.length());

                        for (int i = 0; i < sticker_packs.length(); i++) {
                            JSONObject installedpack = sticker_packs.getJSONObject(i);
                            Log.d(TAG, "onListLoaded: "+installedpack.getString("name"));
                            stickerPacks.add(new StickerPack(installedpack.getString("identifier"),
                                    installedpack.getString("name"),
                                    installedpack.getString("publisher"),
                                    installedpack.getString("trayImageFile"),
                                    installedpack.getString("publisherEmail"),
                                    installedpack.getString("publisherWebsite"),
                                    installedpack.getString("privacyPolicyWebsite"),
                                    installedpack.getString("licenseAgreementWebsite"),
                                    installedpack.getString("cat_image")));
                            JSONArray stickers = installedpack.getJSONArray("stickers");
                            Log.d(TAG, "onListLoaded: "+stickers.length());
                            for (int j = 0; j < stickers.length(); j++) {
                                JSONObject sticker1 = stickers.getJSONObject(j);
                                // Every sticker of every pack shares the same mEmojis list.
                                mStickers.add(new Sticker(sticker1.getString("imageFileName"), mEmojis));
                                mDownloadFiles.add(sticker1.getString("imageFileName"));
                            }
                            Log.d(TAG, "onListLoaded: "+mStickers.size());
                            Hawk.put(installedpack.getString("identifier"), mStickers);
                            // stickerPacks.get(i) is the pack added at the top of this iteration,
                            // because the list was cleared before the loop.
                            stickerPacks.get(i).setStickers(Hawk.get(installedpack.getString("identifier"), new ArrayList<>()));

                            // Clearing after the Hawk write keeps one pack's stickers out of the
                            // next pack's list.
                            mStickers.clear();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StickerPackData.getData(context);
            Log.d(TAG, "onListLoaded: " + stickerPacks.size());

    }

    /**
     * Writes the tray icon for pack packname and returns its File, or null if the write fails.
     */
    public File SaveTrayImage(Bitmap bitmap,String filename,String packname) {
        // Folder for the pack inside the app's private files directory
        String dir = context.getFilesDir() + "/stickers_asset/" +packname;
        File folder = new File(dir);
        // mkdirs creates the pack folder and any missing parents; it is a no-op when the folder
        // exists.
        folder.mkdirs();

        // Normalizes the name to one .png ending without spaces. For "my pic.jpg": ".jpg" becomes
        // ".png", the ".png" is then dropped, the space becomes "_", and "my_pic.png" is written.
        filename = filename.replace(".jpg",".png").replace(".png","");
        filename=filename.replace(" ","_");
        String file1=filename+".png";
        File file = new File(folder,file1);
        // An existing file with the same name is replaced, so saving the same source image again
        // overwrites the old tray icon.
        if (file.exists()) file.delete();
        // Tray icons are 96x96
        Bitmap bitmap1=  Bitmap.createScaledBitmap(bitmap, 96, 96, true);
        // A failed write gives null, and the stream is closed either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 40.
            if (!bitmap1.compress(Bitmap.CompressFormat.PNG, 40, out)) return null;
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * Writes a sticker for pack packname under a random unused name and returns its File, or null
     * if the write fails.
     */
    public File SaveImage(Bitmap bitmap,String filename,String packname) {
        // Folder for the pack inside the app's private files directory
        String dir = context.getFilesDir() + "/stickers_asset/" +packname;
        File folder = new File(dir);
        folder.mkdirs();

        // Sticker files get a random numeric name
        Random ran = new Random();
        filename = filename.replace(".png",".webp").replace(".jpg",".webp");

        // The name is a random number from 0 to 9999, drawn again while that file exists. The
        // name computed on the line before is not used.
        String file1=ran.nextInt(10000)+".webp";
        File file = new File(folder,file1);
        while (file.exists()) file = new File(folder,ran.nextInt(10000)+".webp");

        Log.e("SaveImage file", file.getAbsolutePath() );
        // Stickers are 512x512
        Bitmap bitmap1=  scaleBitmap(bitmap, 512, 512);
        // A failed write gives null, and the stream is closed either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap1.compress(Bitmap.CompressFormat.WEBP, 90, out)) return null;
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * Returns a new ARGB_8888 bitmap of exactly newWidth by newHeight, with the source stretched
     * to fill it on each axis independently.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(newWidth  / (float) width, newHeight  / (float) height);

        // Drawing onto a fresh ARGB_8888 bitmap keeps an alpha channel, so transparent areas of
        // the source stay transparent.
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(bitmapToScale, matrix, new Paint());
        return resizedBitmap;
    }

    private void initView() {
        gridImage= findViewById(R.id.gridImage);
        ivTryIcon= findViewById(R.id.iv_tryIcon);
        addToWhatsapp= findViewById(R.id.add_to_whatsapp);
        // The grid shows 3 columns, with SpacesItemDecoration(10) spacing the cells.
        gridImage.addItemDecoration(new SpacesItemDecoration(10));
        gridImage.setLayoutManager(new GridLayoutManager(context, 3));
    }



}
