// Stand-in for the ad library's NikssApp (paradva.nikunj.nikads, not served): an Application
// that hands its context to NikssAds.
package paradva.nikunj.nikads.view;

import android.app.Application;

public class NikssApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NikssAds.mcontext = this;
    }
}
