/*
 * Hosts a CropingView that fills imgrelative and is centred in it, shows the static bitmap from
 * EditingStickerActivity, and can be pinch-zoomed. The options menu either applies the crop and
 * finishes, or resets the view.
 */
package com.syrelio.AllINOneSticker.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrelio.AllINOneSticker.R;
import com.syrelio.AllINOneSticker.edit.CropingView;

/**
 * Lets the user crop EditingStickerActivity.originalBitmap through a CropingView. The result is
 * written back to that static field and, if set, sent to myListener.
 */
public class CropStickerActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout imgrelative;
    RelativeLayout.LayoutParams layoutParams;
    ImageView cpimg,cpmask,cptemp;
    /**
     * Running zoom factor applied to cropingView; it starts at 1, the unzoomed size.
     */
    private  float mScaleFactor = 1f;
    private ScaleGestureDetector mScaleGestureDetector;
    CropingView cropingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_sticker);

        imgrelative = findViewById(R.id.imgrelative);

        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        cropingView = new CropingView(this);
        cropingView.setBitmap(EditingStickerActivity.originalBitmap);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgrelative.addView(cropingView, layoutParams);

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Each gesture step multiplies into the running factor, so steps of 1.2 and then 1.5
            // zoom the view to 1.8.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // The pinch zooms the crop view, the only picture on this screen.
            cropingView.setScaleX(mScaleFactor);
            cropingView.setScaleY(mScaleFactor);
            return true;
        }
    }

    public interface MyListener {
        public void callback(Bitmap bitmap);
    }

    /**
     * Static, so a listener set on any instance is the one called on "done", and it stays set
     * after that instance finishes.
     */
    static MyListener myListener;
    public void setListner(MyListener myl) {
        myListener=myl;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cut_menu_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {


            case R.id.done:
                // The cropped bitmap replaces EditingStickerActivity.originalBitmap. The listener,
                // if set, gets the result of a separate cropBitmap call.
                EditingStickerActivity.originalBitmap=cropingView.cropBitmap();
                if (myListener!=null)
                myListener.callback(cropingView.cropBitmap());
                finish();
                break;
            case R.id.reset:
                // Reset stays on this screen; only "done" finishes the activity.
                cropingView.resetBitmap();
                break;

        }




        return super.onOptionsItemSelected(item);
    }
}
