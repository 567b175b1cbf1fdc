package androidx.activity;

import android.app.Activity;

// Stand-in for androidx.activity, which no reachable registry serves: the platform activity
// carries everything the app calls.
public class ComponentActivity extends Activity {
}
