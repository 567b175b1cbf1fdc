package config;

import consent.AdConfig;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// The builder of a consent update's parameters.
public class RequestConfig {
    public final int kind;
    public final boolean underAgeOfConsent;
    public AdConfig adConfig;

    public RequestConfig(int kind, boolean underAgeOfConsent) {
        this.kind = kind;
        this.underAgeOfConsent = underAgeOfConsent;
    }
}
