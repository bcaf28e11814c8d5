/*
 * Loads sticker packs into the static stickerPacks list from two sources and saves the merged
 * result. getData resets the shared lists and, when a network is active, runs GetStickers, whose
 * listener parses the remote JSON and then calls getDataImage; without a network it calls
 * getDataImage directly. getDataImage rebuilds packs from database rows, serializes them with Gson
 * and runs GetStickersoffline, whose listener passes the string to getjson. getjson adds those
 * packs, replacing any already listed under the same identifier, then caches the list in Hawk and
 * writes it to file.json through save. All state is static and shared, so getData must run before
 * either callback fires.
 */
package com.syrelio.AllINOneSticker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.syrelio.AllINOneSticker.data.Category;
import com.syrelio.AllINOneSticker.data.Category_Table;
import com.syrelio.AllINOneSticker.model.Response;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.syrelio.AllINOneSticker.task.GetStickers;
import com.syrelio.AllINOneSticker.task.GetStickersoffline;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackData {

    private static final String TAG = "Data";
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    public static List<Sticker> mStickers;
    /**
     * Handles the remote response: each pack's stickers are collected in mStickers, stored in Hawk
     * under the pack identifier, read back from Hawk into the pack, and mStickers is then cleared
     * for the next pack.
     */
    static GetStickers.Callbacks listener=new GetStickers.Callbacks() {
        @Override
        public void onListLoaded(String response, boolean errorLoading) {

            // Clearing first means only packs from this response, plus those getjson adds later,
            // remain listed.
            stickerPacks.clear();
            if (response != null) {
                try {


                    try {
                        JSONObject root = new JSONObject(response);
                        // getString throws JSONException if the key is absent, which skips every
                        // pack in this response.
                        android_play_store_link=root.getString("android_play_store_link");
                        // optJSONArray gives null when sticker_packs is missing, and the length
                        // call then throws NullPointerException, which the outer handler catches.
                        JSONArray packArray = root.optJSONArray("sticker_packs");
                        Log.d(TAG, "onListLoaded: "+packArray.length());
                        for (int i = 0; i < packArray.length(); i++) {


                            JSONObject json = packArray.getJSONObject(i);

                            StickerPack stickerPack = new StickerPack(
                                    json.getString("identifier"),
                                    json.getString("name"),
                                    json.getString("publisher"),
                                    json.getString("tray_image_file"),
                                    json.getString("publisher_email"),
                                    json.getString("publisher_website"),
                                    json.getString("privacy_policy_website"),
                                    json.getString("license_agreement_website"),
                                    json.getString("cat_image"));


                            JSONArray stickerArray = json.getJSONArray("stickers");

                            for (int ia = 0; ia < stickerArray.length(); ia++) {
                                JSONObject stickerJson = stickerArray.getJSONObject(ia);


                                // Every sticker receives the same mEmojis list, which getData
                                // creates empty.
                                mStickers.add(new Sticker(stickerJson.getString("image_file"),mEmojis));
                                // File names accumulate in mDownloadFiles across all packs and are
                                // not cleared here.
                                mDownloadFiles.add(stickerJson.getString("image_file"));
                            }
                            Log.e(TAG, "onListLoaded: mStickers"+mStickers.size() );
                            Hawk.put(json.getString("identifier"),mStickers);

                            stickerPack.setStickers(Hawk.get(json.getString("identifier"),new ArrayList<Sticker>()));
                            stickerPacks.add(stickerPack);
                            // Without this clear the next pack would inherit this pack's stickers,
                            // since mStickers is reused across iterations.
                            mStickers.clear();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // Runs whether parsing succeeded, failed part way, or the response was null, so the
            // database packs are loaded after every remote response.
            getDataImage(savedContext);

            Log.e(TAG, "onListLoaded: online size"+stickerPacks.size() );




        }
    };
    /**
     * Passes whatever string GetStickersoffline reports to getjson, which parses, merges and saves
     * it.
     */
    static GetStickersoffline.Callbacks offlineListener=new GetStickersoffline.Callbacks() {
        @Override
        public void onListLoaded(String response, boolean errorLoading) {
             getjson(response);

        }
    };
    /**
     * Set only by getData; both callbacks and getjson read it, so they need getData to have run.
     */
    static Context savedContext;
    /**
     * Overwritten by each parsed response, online or offline; nothing in this class reads it.
     */
    static String android_play_store_link;

    static List<String> mEmojis;
    /**
     * Collects every sticker file name parsed by either path; it is reset only in getData.
     */
    static List<String> mDownloadFiles;

    /**
     * Fresh lists are created before the task starts, since the listener adds to mStickers,
     * mEmojis and mDownloadFiles without creating them.
     */
    public static void getData(Context context) {
        savedContext=context;
        mStickers = new ArrayList<>();

        stickerPacks = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();
        if(isNetworkConnected(context)) {
        new GetStickers(context, listener).execute();
        }
        else{
            getDataImage(context);

        }
    }

    /**
     * Groups sticker_type 0 rows by identifier to get one row per pack, which supplies the pack
     * metadata; for each pack, type 2 rows become the stickers, the type 0 row the category image
     * and the type 1 row the tray image.
     */
    public static void getDataImage(Context context) {


        Response response = new Response();
        List<Category> db = SQLite.select().from(Category.class)
                .where(Category_Table.sticker_type.eq(0))
                .groupBy(Category_Table.identifier).queryList();

        ArrayList<StickerPack> cats = new ArrayList<>();
        for (Category category : db) {
            List<Category> dbStickers = SQLite.select().from(Category.class).where(Category_Table.identifier.eq(category.getIdentifier())).and(Category_Table.type.eq(2)).and(Category_Table.sticker_type.eq(0)).queryList();
            Category dbCat = SQLite.select().from(Category.class).where(Category_Table.identifier.eq(category.getIdentifier())).and(Category_Table.type.eq(0)).and(Category_Table.sticker_type.eq(0)).querySingle();
            Category dbTray = SQLite.select().from(Category.class).where(Category_Table.identifier.eq(category.getIdentifier())).and(Category_Table.type.eq(1)).and(Category_Table.sticker_type.eq(0)).querySingle();

            Log.e(TAG, "onPostExecute: "+dbStickers.size() );
            StickerPack stickerPack1 = new StickerPack();
            // A pack with no tray or category row gets an empty path instead of null.
            if (dbTray != null)
                stickerPack1.setTrayImageFile(dbTray.getFilePath());
            else stickerPack1.setTrayImageFile("");
            if (dbCat != null)
                stickerPack1.setCat_image(dbCat.getFilePath());
            else stickerPack1.setCat_image("");
            List<Sticker> stickers = new ArrayList<>();
            for (Category dbSticker : dbStickers) {
                Log.e(TAG, "getData: sticker " + dbSticker.getFilePath());
                // Database stickers carry an empty emoji list of their own rather than the shared
                // mEmojis.
                Sticker sticker = new Sticker(dbSticker.getFilePath(), new ArrayList<String>());
                stickers.add(sticker);

            }
            stickerPack1.setStickers(stickers);
            stickerPack1.setLicenseAgreementWebsite(category.getLicense_agreement_website());
            stickerPack1.setPrivacyPolicyWebsite(category.getPrivacy_policy_website());
            stickerPack1.setPublisherEmail(category.getPublisher_email());
            stickerPack1.setPublisherWebsite(category.getPublisher_website());
            stickerPack1.setName(category.getName());
            stickerPack1.setIdentifier(category.getIdentifier());
            stickerPack1.setPublisher(category.getPublisher());


            cats.add(stickerPack1);

        }
        response.setStickerPacks(cats);
        response.setAndroidPlayStoreLink("");
        Gson gson = new Gson();
        String json = gson.toJson(response);
        // The serialized packs go to GetStickersoffline, whose callback, offlineListener,
        // continues the chain.
        new GetStickersoffline(context,offlineListener,json).execute();

        Log.e(TAG, "getData: " + stickerPacks.size());

    }
    /**
     * Overwrites files/file.json with the given data.
     */
    public static void save(Context context, String data) throws IOException {
        File filesDir = context.getFilesDir();
        File sentFile = new File(filesDir, "file.json");
        Log.e(TAG, "save: "+sentFile.getAbsolutePath() );
        // FileWriter truncates any existing file; closing in finally releases it even when write
        // throws.
        FileWriter writer = new FileWriter(sentFile);
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network is reported, with no check of whether it is connected.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Parses pack JSON using camelCase keys such as trayImageFile and imageFileName, unlike the
     * snake_case keys of the remote format; a missing key throws JSONException and returns before
     * anything is cached or saved.
     */
    public static void getjson(String response) {
        if (response != null) {
            try {


                try {
                    JSONObject root = new JSONObject(response);
                    android_play_store_link=root.getString("android_play_store_link");
                    JSONArray packArray = root.optJSONArray("sticker_packs");
                    Log.d(TAG, "onListLoaded: "+packArray.length());
                    // stickerPacks is not cleared here, so these packs join whatever the remote
                    // listener stored, with duplicates removed by identifier below.
                    for (int i = 0; i < packArray.length(); i++) {


                        JSONObject json = packArray.getJSONObject(i);

                       Log.d(TAG, "onListLoaded: "+json.getString("name"));
                        StickerPack stickerPack = new StickerPack(
                                json.getString("identifier"),
                                json.getString("name"),
                                json.getString("publisher"),
                                json.getString("trayImageFile"),
                                json.getString("publisherEmail"),
                                json.getString("publisherWebsite"),
                                json.getString("privacyPolicyWebsite"),
                                json.getString("licenseAgreementWebsite"),
                                json.getString("cat_image"));


                        JSONArray stickerArray = json.getJSONArray("stickers");
                        Log.d(TAG, "onListLoaded: "+ "sa"+stickerArray.length());
                        // A new list per pack means the list put in Hawk for one pack is never the
                        // object filled for the next.
                        mStickers=new ArrayList<>();
                        for (int ia = 0; ia < stickerArray.length(); ia++) {
                            JSONObject stickerJson = stickerArray.getJSONObject(ia);


                            mStickers.add(new Sticker(stickerJson.getString("imageFileName"),mEmojis));
                            mDownloadFiles.add(stickerJson.getString("imageFileName"));
                        }
                        Log.d(TAG, "onListLoaded: " + mStickers.size());
                        Hawk.put(json.getString("identifier"),mStickers);

                        stickerPack.setStickers(Hawk.get(json.getString("identifier"),new ArrayList<Sticker>()));
                        // A refresh that overlapped this one may have listed the pack already.
                        for (int k = stickerPacks.size() - 1; k >= 0; k--)
                            if (stickerPacks.get(k).identifier.equals(stickerPack.identifier)) stickerPacks.remove(k);
                        stickerPacks.add(stickerPack);
                        mStickers.clear();
                    }

                    }catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // These steps run even when the response is null, so whatever stickerPacks holds at
            // that moment is cached and saved; a response that fails to parse leaves the saved
            // list as it was.
            Hawk.put("sticker_packs",stickerPacks);
            // The saved response always carries an empty play store link, whatever the parsed JSON
            // held.
            Response response1=new Response();
            response1.setStickerPacks(stickerPacks);


            response1.setAndroidPlayStoreLink("");
            Gson gson1 = new Gson();
            String json1 = gson1.toJson(response1);
            try {
                // savedContext is set only in getData, so calling this before getData saves with a
                // null context.
                save(savedContext,json1);
            } catch (IOException e) {
                // A failed write is only logged; the Hawk copy put above still holds the list.
                e.printStackTrace();
            }
        }
}
