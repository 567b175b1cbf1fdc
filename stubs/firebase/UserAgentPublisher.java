package firebase;

// Stand-in for the Firebase user-agent publisher, which no reachable registry serves.
public interface UserAgentPublisher {
    String getUserAgent();
}
