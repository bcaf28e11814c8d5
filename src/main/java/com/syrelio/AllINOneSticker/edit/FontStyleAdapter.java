package com.syrelio.AllINOneSticker.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrelio.AllINOneSticker.R;

/**
 * Rows of the font spinners. With isFace the items are font asset paths and each row shows
 * "Font n" in that font; otherwise the items are style names (Normal, Bold, Italic, Bold Italic)
 * and row n is drawn in Typeface style n, the order the editor maps positions to.
 */
public class FontStyleAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] items;
    private final Typeface[] faces;
    private final boolean isFace;

    public FontStyleAdapter(Context context, String[] items, boolean isFace) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.isFace = isFace;
        // Typefaces are made once here, so scrolling the spinner does not reload font assets.
        faces = new Typeface[items.length];
        for (int i = 0; i < items.length; i++) {
            faces[i] = isFace ? Typeface.createFromAsset(context.getAssets(), items[i])
                    : Typeface.defaultFromStyle(i);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is cast straight back, so edit_font_row must have a TextView as its root.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.edit_font_row, parent, false));
        // Font labels count from 1 while positions count from 0.
        row.setText(isFace ? "Font " + (position + 1) : items[position]);
        row.setTypeface(faces[position]);
        return row;
    }
}
