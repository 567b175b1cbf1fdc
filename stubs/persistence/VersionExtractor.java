package persistence;

import android.content.Context;

// Stand-in for the component library's version extractor, which no reachable registry serves:
// the library hands one in to read a version from the app's Context.
public interface VersionExtractor {
    String extract(Context context);
}
