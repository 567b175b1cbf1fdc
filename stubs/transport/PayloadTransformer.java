package transport;

// Stand-in for the transport runtime's payload transformer, which no reachable registry serves.
public interface PayloadTransformer {
    Object apply(Object value);
}
