package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

// Stand-in for androidx.appcompat, which no reachable registry serves: the platform activity
// carries everything the app calls.
public class AppCompatActivity extends ComponentActivity {
}
