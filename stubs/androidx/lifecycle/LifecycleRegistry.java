package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// Stand-in for androidx.lifecycle, which no reachable registry serves. It keeps the events that
// brought the owner to its state; each event calls the observers' methods annotated for it, and
// a new observer is first brought up to the owner's state.
public class LifecycleRegistry extends Lifecycle {
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private final List<Event> reached = new ArrayList<>();

    @Override
    public synchronized void addObserver(LifecycleObserver observer) {
        for (Event event : reached) {
            dispatch(observer, event);
        }
        observers.add(observer);
    }

    public synchronized void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_PAUSE:
                reached.remove(Event.ON_RESUME);
                break;
            case ON_STOP:
                reached.remove(Event.ON_START);
                break;
            case ON_DESTROY:
                reached.clear();
                break;
            default:
                reached.add(event);
                break;
        }
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            dispatch(observer, event);
        }
    }

    private static void dispatch(LifecycleObserver observer, Event event) {
        // Only public methods without arguments are called here; androidx also finds non-public
        // ones and passes the owner.
        for (Method method : observer.getClass().getMethods()) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation != null && (annotation.value() == event || annotation.value() == Event.ON_ANY)) {
                try {
                    method.invoke(observer);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
