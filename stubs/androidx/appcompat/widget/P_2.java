package androidx.appcompat.widget;

// Stand-in for one of androidx.appcompat's internal classes, which no reachable registry serves.
// It is only ever cast to.
public class P_2 {
}
