package di;

import components.QualifiedKey;

import java.util.Set;
import java.util.function.Supplier;

// Stand-in for the component library's injector, which no reachable registry serves: the
// library hands one in to each component factory.
public interface Injector {
    Object get(Class type);

    Set setOf(Class type);

    Supplier getProvider(Class type);

    Object getQualified(QualifiedKey key);
}
