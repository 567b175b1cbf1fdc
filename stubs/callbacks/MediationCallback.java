package callbacks;

// Stand-in for the Fyber FairBid ad SDK (its mediation callback).
// No reachable registry serves it: a plain placeholder that lets the app's calls run.
public interface MediationCallback {
}
