package consent;

// Stand-in for the User Messaging Platform (consent) SDK, which no reachable registry serves.
// An error of a consent update or form.
public class ConsentFormResult {
    public final int errorCode;
    public final String message;

    public ConsentFormResult(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
