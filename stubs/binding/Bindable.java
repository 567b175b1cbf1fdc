package binding;

import program.BindTarget;

// Stand-in for a binding library interface, which no reachable registry serves.
public interface Bindable {
    void bindTo(BindTarget target);

    String getText();

    Object unwrap();
}
