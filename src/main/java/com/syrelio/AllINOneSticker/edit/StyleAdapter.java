package com.syrelio.AllINOneSticker.edit;

import android.content.Context;

/**
 * The font list of the draw-text tools: one row a font, each in its own face.
 */
public class StyleAdapter extends FontStyleAdapter {

    public StyleAdapter(Context context, String[] fontFaces) {
        super(context, fontFaces, true);
    }
}
