package text;

// Stand-in for androidx's text matching callback, which no reachable registry serves.
public interface MatchCallback {
    boolean handleMatch(CharSequence charSequence, int start, int end, MatchState state);
}
