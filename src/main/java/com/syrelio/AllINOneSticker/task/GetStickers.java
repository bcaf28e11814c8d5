/*
 * Runs once per instance. The constructor signs a GET URL for the index object, valid for seven
 * days. doInBackground downloads the JSON on a worker thread, compares it with the private
 * "sticker_packs" file to set newstickerpacks, and rewrites that file. onPostExecute then passes
 * the text and the flag to the callback on the main thread.
 */
package com.syrelio.AllINOneSticker.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelio.AllINOneSticker.amazon.Util;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * {@link GetStickers} is an Async task which downloads the sticker pack index JSON from a presigned S3 URL
 * in a background thread, caches it in a private file and reports whether it differs from the cached copy.
 */
public class GetStickers extends AsyncTask<Void, Void, Void> {

    private final URL url;
    private Callbacks callbacks;
    private String jsonResult;
    /**
     * Stays false unless a cached file exists and differs from the download, so the first run
     * always reports false.
     */
    boolean newstickerpacks=false;
    private Util util;
    private AmazonS3Client s3;
    Context context;
    FileOutputStream outputStream;

    public GetStickers(Context mcontext, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.context = mcontext;
        Log.e("fileDownloadListener", "GetStickers: " );
        util = new Util();
        s3 = util.getS3Client(mcontext);
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_WEEK moves the date forward by whole days, so the expiry is now plus
        // seven days.
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        URL url1 = null;
        try {
            url1 = util.getS3Client(mcontext)
                    .generatePresignedUrl("example-whatsapp-stickers",
                            "birthdaysticker/index.json", calendar.getTime());
        } catch (AmazonClientException e) {
            // Signing needs the Cognito sign-in; without it there is no URL and the callback
            // receives null.
            e.printStackTrace();
        }
        url = url1;
        Log.e("fileDownloadListener", "GetStickers: presigned url created" );
    }
    public interface  Callbacks{
        void onListLoaded(String whichData,boolean newStickerpacks);
    }

    /**
     * Allocates a buffer the size that available() reports and does one read into it; returns null
     * on IOException.
     */
    public String availableBytesToString(InputStream inputStream) {
        try {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            return  new String(bytes);
        } catch (IOException e) {
            return null;
        }
    }
    @Override
    protected Void doInBackground(Void... params) {
        // Without a signed URL, jsonResult stays null, and the callback receives null and false.
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            StringBuilder jsonStringBuilder = inputStreamToString(inputStream);
            inputStream.close();
            urlConnection.disconnect();
            // readLine strips line breaks, so the stored text is the lines joined together; the
            // cached copy is read the same way, so both sides of the comparison have the same
            // form.
            jsonResult = jsonStringBuilder.toString();
            Log.e("response","doInBackground: "+jsonResult);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("response",e.getMessage());

        }
        try {
            if (fileExists("sticker_packs")) {
                InputStream cachedStream = context.openFileInput("sticker_packs");
                StringBuilder cachedBuilder=inputStreamToString(cachedStream);
                cachedStream.close();
                String cachedJson=cachedBuilder.toString();
                Log.e("LastWallsFile:" ,cachedJson);


                // Identical text gives false; any difference, even one character, gives true.
                if(cachedJson.equals(jsonResult)){
                    newstickerpacks=false;

                }
                else{
                    newstickerpacks=true;
                }
                // The cache is rewritten in both cases, so the next run compares against this
                // download.
                writeCacheFile();


            } else {
                writeCacheFile();
            }
        } catch (Exception e) {

        }
        return null;
    }

    private boolean fileExists(String fname) {
        // Resolves the name in the app's private files directory, the same place that
        // openFileInput and openFileOutput use.
        File file = context.getFileStreamPath(fname);
        return file.exists();
    }
    private void writeCacheFile() {
        try {
            // getBytes runs first, so a null result throws before the old file is truncated.
            byte[] bytes = jsonResult.getBytes();
            // MODE_PRIVATE replaces any previous contents instead of appending.
            outputStream = context.openFileOutput("sticker_packs", Context.MODE_PRIVATE);
            try {
                outputStream.write(bytes);
            } finally {
                // Closes the stream even when the write throws.
                outputStream.close();
            }
        } catch (Exception e) {
        }
    }
    private StringBuilder  inputStreamToString(InputStream inputStream) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return(stringBuilder);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With no callback, the result is dropped.
        if (callbacks != null) {
            callbacks.onListLoaded(jsonResult,newstickerpacks);
        }
    }
}
