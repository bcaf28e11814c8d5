// Stand-in for the ad library's native ads (paradva.nikunj.nikads, not served): no ad is shown,
// so each ad frame is emptied and takes no space.
package paradva.nikunj.nikads.view.handling;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class Native {

    public static void Admob(Context context, RelativeLayout frame, boolean big) {
        clear(frame);
    }

    public static void Aani_164(Context context, RelativeLayout frame) {
        clear(frame);
    }

    private static void clear(RelativeLayout frame) {
        if (frame != null) {
            frame.removeAllViews();
            frame.setVisibility(View.GONE);
        }
    }
}
