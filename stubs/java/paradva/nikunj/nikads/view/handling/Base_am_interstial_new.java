// Stand-in for the ad library's interstitial (paradva.nikunj.nikads, not served): no ad is
// shown, so every request reports, on the main looper, that no ad could be shown.
package paradva.nikunj.nikads.view.handling;

import android.content.Context;
import android.os.Handler;

import paradva.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {
    private final Handler handler;

    public Base_am_interstial_new(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void ShowInterstial(final InterstialListner listner) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listner.onAdFailedClick();
            }
        });
    }
}
