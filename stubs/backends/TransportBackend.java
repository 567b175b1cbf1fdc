package backends;

// Stand-in for the transport runtime's backend, which no reachable registry serves: backends are
// registered by the library's callers.
public interface TransportBackend {
}
