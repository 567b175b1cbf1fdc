package transport;

import backends.TransportBackend;

import events.Metadata;

// Stand-in for the transport runtime's backend that adds its own fields to an event before it is
// stored, which no reachable registry serves.
public interface EventDecoratingBackend extends TransportBackend {
    Metadata decorate(Metadata event);
}
