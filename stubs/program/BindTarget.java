package program;

// Stand-in for a binding library's target, which no reachable registry serves.
public interface BindTarget {
}
