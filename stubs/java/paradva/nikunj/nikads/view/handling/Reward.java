// Stand-in for the ad library's rewarded ad (paradva.nikunj.nikads, not served): no ad is
// shown; the request reports, on the main looper, an ad closed after it was watched through.
package paradva.nikunj.nikads.view.handling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import paradva.nikunj.nikads.view.i.RewardListner;

public class Reward {

    public static void Admob(Context context, final RewardListner listner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listner.onAdClosed(true);
            }
        });
    }
}
