// Stand-in for the ad library's InterstialListner (paradva.nikunj.nikads, not served): how an
// interstitial ad ended.
package paradva.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdCloseClick();

    void onAdInstallClick();

    void onAdFailedClick();
}
