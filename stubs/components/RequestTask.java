package components;

// Stand-in for the component library's component, which no reachable registry serves: the
// factory that makes its instance.
public class RequestTask {
    public final ComponentFactory factory;

    public RequestTask(ComponentFactory factory) {
        this.factory = factory;
    }
}
