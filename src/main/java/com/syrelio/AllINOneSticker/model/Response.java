/*
 * Data model for the sticker index JSON, mapping its "android_play_store_link" and "sticker_packs"
 * keys to fields through Gson annotations.
 */
package com.syrelio.AllINOneSticker.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {@link Response} is the template which holds the data of the response from the web server.
 */
public class Response {

    @SerializedName("android_play_store_link")
    private String androidPlayStoreLink;

    @SerializedName("sticker_packs")
    private List<StickerPack> stickerPacks;

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public List<StickerPack> getStickerPacks() {
        return this.stickerPacks;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    @Override
    public String toString() {
        // A new Gson per call; the output uses the @SerializedName keys, so renaming the fields
        // does not change the JSON produced.
        final Gson gson = new GsonBuilder().create();
        return gson.toJson(this, Response.class);
    }
}
