// Stand-in for the Youmi ad SDK (net.youmi.android), which no registry serves. Ads are not
// rebuilt: no interstitial is ever shown.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

    public static final int ANIM_SIMPLE = 0;

    private static final SpotManager instance = new SpotManager();

    public static SpotManager getInstance(Context context) {
        return instance;
    }

    public void loadSpotAds() {
    }

    public void setSpotOrientation(int orientation) {
    }

    public void setAnimationType(int animationType) {
    }

    public void showSpotAds(Context context, SpotDialogListener listener) {
    }

    /** True when a showing ad was closed; none ever shows. */
    public boolean disMiss() {
        return false;
    }

    public void onDestroy() {
    }
}
