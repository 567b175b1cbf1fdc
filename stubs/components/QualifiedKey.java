package components;

import java.util.Objects;

// Stand-in for the component library's qualified key, which no reachable registry serves: a type
// under a qualifier annotation.
public class QualifiedKey {
    public final Class qualifier;
    public final Class type;

    public QualifiedKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedKey && qualifier.equals(((QualifiedKey) other).qualifier)
                && type.equals(((QualifiedKey) other).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
