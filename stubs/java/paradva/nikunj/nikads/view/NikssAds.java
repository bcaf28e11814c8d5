// Stand-in for the ad library's NikssAds (paradva.nikunj.nikads, not served): holds the
// application context that the library's callers start activities from.
package paradva.nikunj.nikads.view;

import android.content.Context;

public class NikssAds {
    /** Set by NikssApp.onCreate. */
    public static Context mcontext;
}
