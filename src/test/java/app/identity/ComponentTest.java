/*
 * Tests component factories that take their dependencies from a map-backed Injector, delivery of
 * one event to two result sinks, and encoding of a session event as JSON. Every injector lookup,
 * by class or by QualifiedKey, is one get on the components map, so a type that was never
 * registered resolves to null. Factory kinds are selected by the int given to ActionRouter and
 * TaskDispatcher. Trace sections are checked through Robolectric's ShadowTrace.
 */
package app.identity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.ads.ActionRouter;

import components.QualifiedKey;
import components.RequestTask;
import di.Injector;
import firebase.RequestConfig;
import firebase.UserAgentPublisher;
import heartbeat.HeartBeatConsumer;
import heartbeat.HeartBeatController;
import persistence.VersionExtractor;
import platform.AppInstance;
import sessions.SessionEvent;
import sinks.ResultSink;
import sinks.SinkEvent;
import versions.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's persistence key is expected to appear unchanged in the heartbeat controller.
     */
    AppInstance app = new AppInstance("[DEFAULT]", "1:2:android:3");
    /**
     * The executor is registered under this qualified key, not under Executor.class.
     */
    QualifiedKey key = new QualifiedKey(Deprecated.class, Executor.class);
    Executor executor = Runnable::run;
    Set<HeartBeatConsumer> consumers = Set.of(new HeartBeatConsumer() { });
    /**
     * The provider returns a publisher whose user agent is "ua".
     */
    Supplier<UserAgentPublisher> agent = () -> () -> "ua";
    Map<Object, Object> components = Map.of(Context.class, context, AppInstance.class, app,
            HeartBeatConsumer.class, consumers, UserAgentPublisher.class, agent, key, executor);
    Injector injector = new Injector() {
        public Object get(Class type) {
            return components.get(type);
        }

        public Set setOf(Class type) {
            return (Set) components.get(type);
        }

        public Supplier getProvider(Class type) {
            return (Supplier) components.get(type);
        }

        public Object getQualified(QualifiedKey qualified) {
            return components.get(qualified);
        }
    };

    @Test
    public void factoriesBuildFromTheInjector() {
        // Kind 1 builds a version payload that pairs the given name with the package name found by
        // the extractor.
        Payload payload = (Payload) new ActionRouter(1, "fire-core", (VersionExtractor) Context::getPackageName).create(injector);
        assertEquals("fire-core net.branolia.thunder", payload.name + " " + payload.version);
        // Kind 0 runs the factory inside a trace section named by the string.
        assertEquals("made", new ActionRouter(0, "made-trace", new RequestTask(i -> "made")).create(injector));
        try {
            new ActionRouter(0, "fail-trace", new RequestTask(i -> { throw new IllegalStateException(); })).create(injector);
            fail();
        } catch (IllegalStateException expected) {
        }
        // Both sections are closed, including the one whose factory threw, and they are recorded
        // in call order.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(List.of("made-trace", "fail-trace"), new ArrayList<>(ShadowTrace.getPreviousSections()));

        // Kind 8 builds the heartbeat controller from the context, the app's persistence key, the
        // consumer set, the user-agent provider and the qualified executor.
        HeartBeatController controller = (HeartBeatController) new TaskDispatcher(key, 8).create(injector);
        assertSame(context, controller.context);
        assertEquals(app.getPersistenceKey(), controller.persistenceKey);
        assertSame(consumers, controller.consumers);
        assertSame(agent, controller.userAgentProvider);
        assertSame(executor, controller.executor);
        // Kind 7 returns its target unchanged.
        assertSame(key, new TaskDispatcher(key, 7).create(injector));
    }

    @Test
    public void deliverHandsTheEventToBothSinksInOrder() {
        List<Object> log = new ArrayList<>();
        SinkEvent event = new SinkEvent("level_end");
        // The event goes to the first sink and then to the second, which wraps it in a list.
        new ActionRouter(0, (ResultSink) log::add, (ResultSink) e -> log.add(List.of(e))).deliver(event);
        assertEquals(List.of(event, List.of(event)), log);
    }

    @Test
    public void sessionEventIsEncodedAsUtf8() {
        // Kind 9 writes the fields in a fixed order and encodes them as UTF-8, so "é" takes two
        // bytes.
        Object bytes = new TaskDispatcher(new RequestConfig(null), 9).apply(new SessionEvent("SESSION_START", "s\u00e9", "s0", 2, 5));
        assertArrayEquals(("{\"event_type\":\"SESSION_START\",\"session_id\":\"s\u00e9\",\"first_session_id\":\"s0\","
                + "\"session_index\":2,\"event_timestamp_us\":5}").getBytes(StandardCharsets.UTF_8), (byte[]) bytes);
    }
}
