package text;

// Stand-in for androidx's text matching state, which no reachable registry serves: its flags.
public class MatchState {
    public int flags;
}
