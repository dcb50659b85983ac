// Stand-in for ShareSDK (cn.sharesdk), which no registry serves. Sign-in and share are not
// rebuilt: a platform's sign-in answers with the identity given here through setIdentity, or is
// cancelled when none was given.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, PlatformDb> identities = new HashMap<>();

    public static void initSDK(Context context) {
    }

    /** The account the next sign-in with this platform returns; a null userId takes it back. */
    public static void setIdentity(String platformName, String userId, String userName, String userIcon) {
        if (userId == null) {
            identities.remove(platformName);
        } else {
            identities.put(platformName, new PlatformDb(userId, userName, userIcon));
        }
    }

    public static Platform getPlatform(String platformName) {
        return new Platform(identities.get(platformName));
    }
}
