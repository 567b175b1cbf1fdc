package session;

import metadata.MetadataStore;

import java.util.concurrent.atomic.AtomicMarkableReference;

// Stand-in for Crashlytics' user metadata, which no reachable registry serves: the user id and
// the store that a session's metadata is written to.
public class UserMetadata {
    public final AtomicMarkableReference<String> userIdReference = new AtomicMarkableReference<>(null, false);
    public final MetadataStore metadataStore;

    public UserMetadata(MetadataStore metadataStore) {
        this.metadataStore = metadataStore;
    }
}
