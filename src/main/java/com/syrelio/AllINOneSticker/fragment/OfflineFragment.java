/*
 * Manages the user's own offline sticker packs: it lists them in a two-column grid and lets the
 * user create a new pack from a name, a publisher and an icon image. On each resume, getData reads
 * Category rows with sticker_type 0 from SQLite, groups them by identifier into StickerPack
 * objects and serialises them with Gson for GetStickersoffline. Its callback passes JSON to
 * getjson, which rebuilds the list and shows either the adapter or the empty-state view. Creating
 * a pack runs a name dialog, then an icon prompt, then the system picker, and onActivityResult
 * saves a type-0 Category row and reloads the list.
 */
package com.syrelio.AllINOneSticker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.RealPathUtils;
import com.syrelio.AllINOneSticker.adapter.EqualSpacingItemDecoration;
import com.syrelio.AllINOneSticker.adapter.StickerOfflineAdapter;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class OfflineFragment extends Fragment {
    /**
     * These static fields are shared by every instance; onCreateView sets view, context and
     * settings, and the static setJson and ShowIntro read them, so those must not run before a
     * view has been created.
     */
    static View view;
    static Context context;
    static SharedPreferences settings;
    static final String PREFS_NAME = "MyPrefsFile3";
    /**
     * Request code passed to startActivityForResult for the icon picker and checked again in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    private RecyclerView rvOffline;
    private FloatingActionButton floatingActionButton;
    private CoordinatorLayout layoutOffline;

    private LinearLayout nodata;
    private Button btnOnline, btnOffline;
    /**
     * getjson clears and refills this list on each reload, and the adapter receives this same list
     * object.
     */
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    List<Sticker> mStickers = new ArrayList<>();
    List<String> mEmojis = new ArrayList<>();
    /**
     * Gets the imageFileName of every sticker read by getjson and is never cleared here, so it
     * keeps growing across reloads.
     */
    List<String> mDownloadFiles = new ArrayList<>();
    String android_play_store_link;
    private String TAG = "CustomActivity";

    /**
     * Static handle that getjson points at the latest stickerPacks list.
     */
    static ArrayList<StickerPack> packs = new ArrayList<>();
    StickerOfflineAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_offline, container, false);

        initView(view);
        context = getActivity();
        initView(view);
        // Two columns here match the two-column GridLayoutManager below.
        rvOffline.addItemDecoration(new EqualSpacingItemDecoration(2));
        rvOffline.setLayoutManager(new GridLayoutManager(context, 2));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStickerPackage();
            }
        });

        // The preferences file holds the "my_first_time2" flag that setJson reads.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return view;

    }


    /**
     * Builds a guide overlay on the view with the given id inside showcaseView; a tap anywhere
     * dismisses it, and only type 1 clears the first-run flag on dismissal.
     */
    static private void ShowIntro(View showcaseView, String title, String contenttext, int id, final int type) {
        GuideView guideView = new GuideView.Builder(context)
                .setTitle(title)
                .setContentText(contenttext)
                .setTargetView(showcaseView.findViewById(id))
                .setContentTextSize(12)//optional
                .setTitleTextSize(14)//optional
                .setDismissType(DismissType.anywhere) //optional
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        // With type 1 the flag becomes false, so setJson shows the floating action
                        // button intro only until the first dismissal.
                        if (type == 1) {
                            OfflineFragment.settings.edit().putBoolean("my_first_time2", false)
                                    .commit();
                        }
                    }
                }).build();
        guideView.show();

    }

    /**
     * The flag defaults to true, so the intro appears whenever the key has never been written.
     */
    public static void setJson() {

        if (OfflineFragment.settings.getBoolean("my_first_time2", true)) {
            ShowIntro(view, "Add StickerPack", "Create your own sticker packs from WhatsApp.", R.id.floating_action_button, 1);
        }

    }

    /**
     * Rebuilds every local pack from the Category rows and hands them, as JSON, to
     * GetStickersoffline. The result comes back through listener into getjson.
     */
    public void getData() {
        Response response = new Response();
        StickerPack stickerPack;
        ArrayList<StickerPack> listStickerPacks = new ArrayList<>();

        // Gives one row per distinct identifier among the local (sticker_type 0) rows; that row
        // supplies the pack's name, publisher and website fields.
        List<Category> locals = SQLite.select().from(Category.class).where(Category_Table.sticker_type.eq(0)).groupBy(Category_Table.identifier).queryList();
        Log.e("customsticker", locals.size() + "..");
        for (Category local : locals) {

            // Rows with type 2 are the pack's stickers, one row for each sticker file path.
            List<Category> stickers = SQLite.select().from(Category.class).where(
                    Category_Table.identifier.eq(local.getIdentifier()),
                    Category_Table.type.eq(2),
                    Category_Table.sticker_type.eq(0)
            ).queryList();

            // The single type-0 row's file path becomes the pack's cat_image; onActivityResult
            // writes this row when a pack is created.
            Category categ_title = SQLite.select().from(Category.class).where(
                    Category_Table.identifier.eq(local.getIdentifier()),
                    Category_Table.type.eq(0),
                    Category_Table.sticker_type.eq(0)
            ).querySingle();

            // The type-1 row's file path becomes the tray image; if no such row exists, the tray
            // image is set to an empty string below.
            Category tray_image = SQLite.select().from(Category.class).where(
                    Category_Table.identifier.eq(local.getIdentifier()),
                    Category_Table.type.eq(1),
                    Category_Table.sticker_type.eq(0)
            ).querySingle();

            Log.e(TAG, "onPostExecute: " + stickers.size());
            stickerPack = new StickerPack();
            if (tray_image != null) {
                stickerPack.setTrayImageFile(tray_image.getFilePath());
            } else {
                stickerPack.setTrayImageFile("");
            }
            if (categ_title != null) {
                stickerPack.setCat_image(categ_title.getFilePath());
            } else {
                stickerPack.setCat_image("");
            }
            List<Sticker> stick = new ArrayList<>();
            for (Category st : stickers) {

                Log.e(TAG, "getData: sticker " + st.getFilePath());
                // Each sticker gets its own empty emoji list; only the file path comes from the
                // database.
                stick.add(new Sticker(st.getFilePath(), new ArrayList<String>()));
            }

            stickerPack.setStickers(stick);

            stickerPack.setLicenseAgreementWebsite(local.getLicense_agreement_website());
            stickerPack.setPrivacyPolicyWebsite(local.getPrivacy_policy_website());
            stickerPack.setPublisherEmail(local.getPublisher_email());
            stickerPack.setPublisherWebsite(local.getPublisher_website());
            stickerPack.setName(local.getName());
            stickerPack.setIdentifier(local.getIdentifier());
            stickerPack.setPublisher(local.getPublisher());
            listStickerPacks.add(stickerPack);


        }
        response.setStickerPacks(listStickerPacks);
        // Set to an empty string so the serialised Response always carries the play-store link
        // field.
        response.setAndroidPlayStoreLink("");

        Gson gson = new Gson();
        String json = gson.toJson(response);
        // The JSON from GetStickersoffline comes back through listener; getData itself only starts
        // the task.
        GetStickersoffline getStickersoffline = new GetStickersoffline(context, listener, json);
        getStickersoffline.execute();

        Log.e(TAG, "onPostExecute: liststickerpack " + listStickerPacks.size() + "  " + json);
    }

    private void initView(View view) {
        btnOnline = view.findViewById(R.id.btn_online);
        btnOffline = view.findViewById(R.id.btn_offline);

        layoutOffline = view.findViewById(R.id.layout_offline);
        rvOffline = view.findViewById(R.id.rv_offline);
        floatingActionButton = view.findViewById(R.id.floating_action_button);
        nodata = view.findViewById(R.id.nodata);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: offline");
        getData();

    }


    GetStickersoffline.Callbacks listener = new GetStickersoffline.Callbacks() {
        @Override
        public void onListLoaded(String result, boolean error) {
            getjson(result);
        }
    };

    public void getjson(String result) {
        // Clearing first means each reload replaces the grid contents instead of appending to
        // them.
        stickerPacks.clear();

        if (result != null) {
            try {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // getString throws JSONException if the key is missing, and the inner catch
                    // then skips the rest of the parse.
                    android_play_store_link = jsonResult.getString("android_play_store_link");
                    JSONArray jsonArray = jsonResult.optJSONArray("sticker_packs");
                    Log.d(TAG, "onListLoaded: " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject stickerPack = jsonArray.getJSONObject(i);
                        Log.d(TAG, "onListLoaded: " + stickerPack.getString("name"));
                        // A missing key in any pack throws JSONException, ending the loop; packs
                        // added before it stay in stickerPacks and are still shown below.
                        stickerPacks.add(new StickerPack(stickerPack.getString("identifier"), stickerPack.getString("name"), stickerPack.getString("publisher"), stickerPack.getString("trayImageFile"), stickerPack.getString("publisherEmail"), stickerPack.getString("publisherWebsite"), stickerPack.getString("privacyPolicyWebsite"), stickerPack.getString("licenseAgreementWebsite"), stickerPack.getString("cat_image")));
                        JSONArray sticker = stickerPack.getJSONArray("stickers");
                        Log.d(TAG, "onListLoaded: " + sticker.length());
                        for (int j = 0; j < sticker.length(); j++) {
                            JSONObject stickers = sticker.getJSONObject(j);
                            // Every Sticker built here shares the same mEmojis list object.
                            mStickers.add(new Sticker(stickers.getString("imageFileName"), mEmojis));
                            mDownloadFiles.add(stickers.getString("imageFileName"));
                        }
                        Log.d(TAG, "onListLoaded: " + mStickers.size());
                        // The pack's stickers come from Hawk storage under the pack identifier,
                        // defaulting to an empty list, not from the stickers just read from the
                        // JSON.
                        stickerPacks.get(i).setStickers(Hawk.get(stickerPack.getString("identifier"), new ArrayList<Sticker>()));
                        mStickers.clear();

                    }
                    // packs and stickerPacks now refer to the same list, so later clears of
                    // stickerPacks also empty packs.
                    packs = stickerPacks;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, so a failed parse with no packs still
                // shows the empty-state view.
                if (stickerPacks.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    adapter = new StickerOfflineAdapter(context, stickerPacks);
                    rvOffline.setAdapter(adapter);
                    nodata.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, "onListLoaded: " + stickerPacks.size());
    }


    StickerPack newStickerPack;

    public void AddStickerPackage() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.packagename_dialog);
        dialog.setTitle("Create New Stickerpack");
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText stickerpackname, authorname;
        stickerpackname = dialog.findViewById(R.id.pkg_name);
        authorname = dialog.findViewById(R.id.author_name);
        AppCompatButton create = dialog.findViewById(R.id.create_txt);
        AppCompatButton cancel = dialog.findViewById(R.id.cancel_txt);

        dialog.show();

        create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks trim only for validation; for example " Cats " passes and is stored
                // untrimmed as the name " Cats ".
                if (TextUtils.isEmpty(stickerpackname.getText().toString().trim())) {
                    stickerpackname.setError("Pack name is required!");
                    return;
                }
                if (TextUtils.isEmpty(authorname.getText().toString().trim())) {
                    authorname.setError("publisher name is required!");
                    return;
                }

                newStickerPack = new StickerPack();
                newStickerPack.setName(stickerpackname.getText().toString());
                newStickerPack.setPublisher(authorname.getText().toString());


                // The identifier is the raw name plus "o", for example "Cats" gives "Catso"; two
                // packs with the same name get the same identifier and are merged by getData's
                // groupBy.
                newStickerPack.setIdentifier(stickerpackname.getText().toString() + "o");
                newStickerPack.setIosAppStoreLink("");
                newStickerPack.setStickers(new ArrayList<Sticker>());
                newStickerPack.setLicenseAgreementWebsite("");
                newStickerPack.setPrivacyPolicyWebsite("");
                newStickerPack.setPublisherEmail("");
                newStickerPack.setPublisherWebsite("");

                // newStickerPack must be fully built before the picker starts, because
                // onActivityResult reads it to fill the Category row.
                createDialogForPickingIconImage();
                dialog.dismiss();


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    private void createDialogForPickingIconImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick your pack's icon image");
        builder.setMessage("Now you will pick the new Sticker Package icon image.").setCancelable(false).setPositiveButton("Let's go", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result comes back to onActivityResult with requestCode
                // SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a result other than RESULT_OK, so no row is saved and
        // newStickerPack stays unsaved.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                String selectedImagePath;
                // Picks the RealPathUtils helper that matches the running API level to turn the
                // content Uri into a file path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // SDK < API11
                    selectedImagePath = RealPathUtils.getRealPathFromURI_BelowAPI11(context, selectedImageUri);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // API11 to API18
                    selectedImagePath = RealPathUtils.getRealPathFromURI_API11to18(context, selectedImageUri);
                } else {
                    // SDK >= 19 (Android 4.4)
                    selectedImagePath = RealPathUtils.getRealPathFromURI_API19(context, selectedImageUri);
                }
                // The absolute path of this file is stored both as the pack's cat_image and as the
                // row's filePath.
                File file1 = new File(selectedImagePath);

                newStickerPack.setCat_image(file1.getAbsolutePath());
                Category category = new Category();
                category.setIdentifier(newStickerPack.getIdentifier());
                category.setFilePath(file1.getAbsolutePath());
                category.setFilename(file1.getName());
                category.setLicense_agreement_website(newStickerPack.getLicenseAgreementWebsite());
                category.setName(newStickerPack.getName());
                category.setPublisher(newStickerPack.getPublisher());
                category.setPrivacy_policy_website(newStickerPack.getPrivacyPolicyWebsite());
                category.setPublisher_email(newStickerPack.publisherEmail);
                category.setPublisher_website(newStickerPack.publisherWebsite);
                // sticker_type 0 marks the row as local and type 0 marks it as the pack's
                // title-image row, which is what getData queries.
                category.setSticker_type(0);
                category.setType(0);
                category.save();
                Log.e(TAG, "onActivityResult: " + selectedImageUri + "  " + file1.getAbsolutePath());

                // Reloading right after save makes the new pack appear in the grid.
                getData();


            }
        }
    }
}
