// Stand-in for the ad library's Transition (paradva.nikunj.nikads, not served): the animation
// of the activity change just started.
package paradva.nikunj.nikads.view.util;

import android.app.Activity;

public class Transition {

    public static void swipeLeft(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
