package consent;

import config.RequestConfig;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The parameters of a consent update.
public class AdRequest2 {
    public final RequestConfig config;

    public AdRequest2(RequestConfig config) {
        this.config = config;
    }
}
