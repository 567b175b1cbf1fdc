package heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

// Stand-in for the heartbeat library's controller, which no reachable registry serves: what it is
// built from.
public class HeartBeatController {
    public final Context context;
    public final String persistenceKey;
    public final Set consumers;
    public final Supplier userAgentProvider;
    public final Executor executor;

    public HeartBeatController(Context context, String persistenceKey, Set consumers,
            Supplier userAgentProvider, Executor executor) {
        this.context = context;
        this.persistenceKey = persistenceKey;
        this.consumers = consumers;
        this.userAgentProvider = userAgentProvider;
        this.executor = executor;
    }
}
