package components;

import di.Injector;

// Stand-in for the component library's factory, which no reachable registry serves.
public interface ComponentFactory {
    Object create(Injector injector);
}
