package controller;

import java.util.ArrayList;

// Stand-in for WorkManager's constraint callback, which no reachable registry serves: it hears of
// the work specs that a constraint holds back.
public interface ConstraintCallback {
    void dispatchNotMet(ArrayList workSpecIds);
}
