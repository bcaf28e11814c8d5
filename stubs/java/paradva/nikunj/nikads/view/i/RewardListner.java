// Stand-in for the ad library's RewardListner (paradva.nikunj.nikads, not served): events of a
// rewarded ad.
package paradva.nikunj.nikads.view.i;

public interface RewardListner {
    /** reward is true when the ad was watched through. */
    void onAdClosed(boolean reward);

    void onAdopened();

    void onAdFailed();
}
