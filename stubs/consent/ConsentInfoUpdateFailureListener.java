package consent;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
public interface ConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(ConsentFormResult error);
}
