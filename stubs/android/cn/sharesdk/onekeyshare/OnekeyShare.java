// Stand-in for ShareSDK's one-key share (cn.sharesdk), which no registry serves. Share is not
// rebuilt: it takes what the app sets and shows nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setMusicUrl(String musicUrl) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setExecuteUrl(String executeUrl) {
    }

    public void show(Context context) {
    }
}
