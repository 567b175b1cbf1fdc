package heartbeat;

// Stand-in for the heartbeat library's consumer marker, which no reachable registry serves.
public interface HeartBeatConsumer {
}
