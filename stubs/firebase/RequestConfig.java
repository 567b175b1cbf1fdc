package firebase;

// Stand-in for a compat wrapper, which no reachable registry serves: it holds the platform
// object (for content commits, an inputmethod.ContentInfoImpl) in impl.
public class RequestConfig {
    public final Object impl;

    public RequestConfig(Object impl) {
        this.impl = impl;
    }
}
