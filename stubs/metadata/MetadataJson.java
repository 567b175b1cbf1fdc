package metadata;

import org.json.JSONObject;

// Stand-in for Crashlytics' metadata JSON, which no reachable registry serves.
public class MetadataJson extends JSONObject {
}
