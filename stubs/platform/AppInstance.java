package platform;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Stand-in for the Firebase app instance, which no reachable registry serves: its persistence key
// joins its name and app id, each Base64-encoded.
public class AppInstance {
    public final String name;
    public final String appId;

    public AppInstance(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    public String getPersistenceKey() {
        return encode(name) + "+" + encode(appId);
    }

    private static String encode(String text) {
        // Keeps the '=' padding, which Firebase's own key drops.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
