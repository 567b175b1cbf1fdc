package updates;

// Stand-in for an androidx state holder, which no reachable registry serves: it keeps the last
// state it was given.
public class StateUpdater {
    public boolean state = true;

    public void update(boolean state) {
        this.state = state;
    }
}
