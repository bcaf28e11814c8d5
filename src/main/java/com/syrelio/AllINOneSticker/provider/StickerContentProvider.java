/*
 * Answers content queries with rows built from the stored pack list and opens sticker files read
 * only. onCreate registers four URI shapes, and query and openFile reload the list from Hawk
 * through packs() on each call, so a pack saved after the provider started is seen on the next
 * request. The sticker names in stickers rows, the tray name in metadata rows and the names
 * openFile accepts all come from fileName, so a file is served only under the name the rows
 * report. Every write method throws UnsupportedOperationException.
 */
package com.syrelio.AllINOneSticker.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syrelio.AllINOneSticker.BuildConfig;
import com.syrelio.AllINOneSticker.adapter.StickerAdapter;
import com.syrelio.AllINOneSticker.model.Sticker;
import com.syrelio.AllINOneSticker.model.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves WhatsApp's sticker pack contract for the packs StickerPackData saved in Hawk ("sticker_packs"):
 * metadata, metadata/<id>, stickers/<id> and stickers_asset/<id>/<file>, the files being read
 * from files/stickers_asset/<id>/. Read only.
 */
public class StickerContentProvider extends ContentProvider {

    private static final String AUTHORITY = BuildConfig.CONTENT_PROVIDER_AUTHORITY;
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    /**
     * The order must match the Object array built in query, because MatrixCursor.addRow places
     * values by position.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link",
            "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * match returns one of the four codes below, or NO_MATCH (-1) for any other URI, which ends in
     * an IllegalArgumentException or a FileNotFoundException.
     */
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        // Each * matches exactly one path segment, so an asset URI must carry the pack id and the
        // file name as the two segments after stickers_asset.
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = matcher.match(uri);
        if (match == METADATA || match == METADATA_SINGLE) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (StickerPack pack : packs()) {
                // For metadata/<id>, an unknown id adds no row and the cursor comes back empty
                // rather than failing.
                if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment())) {
                    List<String> files = stickerFiles(pack);
                    // The tray name joins the sticker names before hashing, so changing the tray
                    // or any sticker changes the version below.
                    files.add(fileName(pack.trayImageFile, false));
                    // image_data_version is the hash of the name list with the sign bit cleared,
                    // which keeps it non-negative: a hash of -5 becomes 2147483643. The two
                    // trailing zeros fill whatsapp_will_not_cache_stickers and
                    // animated_sticker_pack.
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher,
                            fileName(pack.trayImageFile, false),
                            "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(),
                            text(pack.iosAppStoreLink), text(pack.publisherEmail), text(pack.publisherWebsite),
                            text(pack.privacyPolicyWebsite), text(pack.licenseAgreementWebsite),
                            String.valueOf(files.hashCode() & Integer.MAX_VALUE), 0, 0});
                }
            }
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
            // An unknown id or a pack with no sticker list gives an empty cursor.
            StickerPack pack = pack(uri.getLastPathSegment());
            if (pack != null && pack.getStickers() != null) {
                for (Sticker sticker : pack.getStickers()) {
                    // Emojis are joined with commas into one column, and a null list gives an
                    // empty string.
                    cursor.addRow(new Object[]{fileName(sticker.imageFileName, true),
                            sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Not a sticker asset: " + uri);
        }
        // Segment 0 is stickers_asset, 1 the pack id and 2 the file name, as fixed by the matcher
        // pattern.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String name = segments.get(2);
        StickerPack pack = pack(identifier);
        // Only the files the pack names are served.
        if (pack == null || !(stickerFiles(pack).contains(name) || name.equals(fileName(pack.trayImageFile, false)))) {
            throw new FileNotFoundException("No such sticker asset: " + uri);
        }
        // The file is looked up as stickers_asset/<id>/<name> under the app's files directory; if
        // it is missing, open throws FileNotFoundException.
        File file = new File(getContext().getFilesDir(), "stickers_asset" + File.separator + identifier + File.separator + name);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Any name not ending in .png, which covers the .webp sticker files, is reported
                // as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    /**
     * Returns an empty list when nothing is stored under sticker_packs.
     */
    private List<StickerPack> packs() {
        // A provider can be asked before the Application has set Hawk up.
        if (!Hawk.isBuilt()) {
            Hawk.init(getContext()).build();
        }
        return Hawk.get("sticker_packs", new ArrayList<StickerPack>());
    }

    /**
     * Linear search that returns the first pack with an equal identifier, or null when none
     * matches or nothing is stored.
     */
    private StickerPack pack(String identifier) {
        for (StickerPack pack : packs()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Builds a new list on every call, so query can append the tray name to it without touching
     * the pack.
     */
    private static List<String> stickerFiles(StickerPack pack) {
        List<String> files = new ArrayList<>();
        if (pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                files.add(fileName(sticker.imageFileName, true));
            }
        }
        return files;
    }

    /**
     * The name the app wrote the file under. A listed pack holds URLs: StickerAdapter saves each
     * as the last path segment up to its first dot plus ".png", and turns stickers into ".webp".
     * A pack the user made holds absolute paths of files already named as served.
     */
    static String fileName(String value, boolean sticker) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // Only the part before the first dot is kept, so the original extension is dropped and
            // replaced by the one for the file kind.
            String name = StickerAdapter.getFileNameFromUrl(new URL(value)).split("\\.")[0];
            return name + (sticker ? ".webp" : ".png");
        } catch (MalformedURLException e) {
            // A path with no scheme, such as /sdcard/cover.png, makes new URL throw, and the plain
            // name cover.png is returned as it is.
            return new File(value).getName();
        }
    }

    /**
     * Turns null optional fields into empty strings for the cursor.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
