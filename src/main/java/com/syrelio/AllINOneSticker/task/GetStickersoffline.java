/*
 * Has the same callback shape as GetStickers, but does no download: doInBackground just copies the
 * JSON string it was given, and onPostExecute passes it to the callback on the main thread.
 */
package com.syrelio.AllINOneSticker.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelio.AllINOneSticker.amazon.Util;
import com.amazonaws.services.s3.AmazonS3Client;

import java.util.Calendar;

/**
 * {@link GetStickersoffline} is an Async task which hands the JSON string it was given back to the callback,
 * without any network access.
 */
public class GetStickersoffline extends AsyncTask<Void, Void, Void> {

    private final String json;
    private Callbacks callbacks;
    private String jsonResult;
    /**
     * Never set to true, so the callback always receives false.
     */
    boolean newstickerpacks=false;
    private Util util;
    private AmazonS3Client s3;
    Context context;

    public GetStickersoffline(Context mcontext, Callbacks callbacks,String json) {
        this.callbacks = callbacks;
        this.context = mcontext;
        Log.e("fileDownloadListener", "GetStickers: " );
        util = new Util();
        s3 = util.getS3Client(mcontext);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        this.json = json;
        Log.e("fileDownloadListener", "GetStickers: "+json );
    }
    /**
     * A separate interface from GetStickers.Callbacks with the same method, so a listener written
     * for one type cannot be passed to the other.
     */
    public interface  Callbacks{
        void onListLoaded(String whichData,boolean newStickerpacks);
    }
    @Override
    protected Void doInBackground(Void... params) {
        jsonResult = json;
        Log.e("response","doInBackground: "+jsonResult);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callbacks != null) {
            callbacks.onListLoaded(jsonResult,newstickerpacks);
        }
    }
}
