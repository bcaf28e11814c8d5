// Stand-in for the ad library's Util (paradva.nikunj.nikads, not served): the promoted apps come
// from the static list ADS_APPS (empty unless the app or a test adds entries), not a server.
package paradva.nikunj.nikads.view.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import paradva.nikunj.nikads.view.model.AdsResponce;

public class Util {
    public static final List<AdsResponce> ADS_APPS = new ArrayList<>();

    /** A copy, so a caller that empties or reorders its list leaves ADS_APPS as it is. */
    public static List<AdsResponce> getallAdsApps(Context context) {
        return new ArrayList<>(ADS_APPS);
    }
}
