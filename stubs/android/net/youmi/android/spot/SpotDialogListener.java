// Stand-in for the Youmi ad SDK (net.youmi.android), which no registry serves: the events of an
// interstitial. The stand-in sends none.
package net.youmi.android.spot;

public interface SpotDialogListener {

    void onShowSuccess();

    void onShowFailed();

    void onSpotClosed();

    void onSpotClick(boolean isWebPage);
}
