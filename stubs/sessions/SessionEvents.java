package sessions;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Firebase sessions encoder, which no reachable registry serves: an event as
// JSON of its own fields.
public class SessionEvents {
    public static final SessionEvents SESSION_EVENT_ENCODER = new SessionEvents();

    public String encode(SessionEvent event) {
        try {
            return new JSONObject()
                    .put("event_type", event.eventType)
                    .put("session_id", event.sessionId)
                    .put("first_session_id", event.firstSessionId)
                    .put("session_index", event.sessionIndex)
                    .put("event_timestamp_us", event.eventTimestampUs)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
