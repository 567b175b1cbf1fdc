package androidx.work;

import android.util.Log;

// Stand-in for WorkManager's logger (an obfuscated internal class), which no reachable registry
// serves: e() makes a tag, c() gives the logger, a() logs at debug level.
public class o_2 {
    private static final o_2 logger = new o_2();

    public static String e(String tag) {
        return "WM-" + tag;
    }

    public static o_2 c() {
        return logger;
    }

    public void a() {
        Log.d("WM-WorkConstraintsTracker", "Work is constrained");
    }
}
