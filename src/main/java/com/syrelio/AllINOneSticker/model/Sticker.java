package com.syrelio.AllINOneSticker.model;

import java.util.List;

/**
 * One sticker of a pack: its image (a URL for a listed pack, a file path for a saved one) and
 * its emojis. Gson writes the field names, which getjson reads back.
 */
public class Sticker {

    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
