package runtime;

// Stand-in for the transport runtime's context, which no reachable registry serves: what events
// are scheduled for. events.EventContext is the context with its fields.
public abstract class TransportContext {
}
