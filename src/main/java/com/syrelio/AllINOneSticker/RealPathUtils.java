package com.syrelio.AllINOneSticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a media content Uri to a file path from the MediaStore DATA column. There is one
 * variant per API range.
 */
public class RealPathUtils {
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri){
        String filePath = "";
        String wholeID;
        // A Uri that names no document (as a photo app may give) resolves to no path
        try {
            wholeID = DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return filePath;
        }

// Split at colon, use second item in the array; an id without a colon names no MediaStore image
        if (!wholeID.contains(":")) return filePath;
        String id = wholeID.split(":")[1];

        String[] column = { MediaStore.Images.Media.DATA };

// where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        // If no row matches, the result stays an empty string.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        // Returns null when the loader gives no cursor or no row.
        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // A null cursor throws here. Without a row the result stays null.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) result = cursor.getString(column_index);
        cursor.close();
        return result;
    }
}
