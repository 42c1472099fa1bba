package commander;

import app.qualifier.SwarmInstanceScope;
import app.state.ScenarioState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * The event bus of one commander run. States are handed to the subscribers on the publishing
 * thread, one publish at a time, so every subscriber sees them in publishing order.
 */
@SwarmInstanceScope
public class ScenarioEventSink {

    private final @NotNull List<Consumer<ScenarioState>> subscribers = new CopyOnWriteArrayList<>();

    @Inject
    public ScenarioEventSink() {
    }

    public void subscribe(final @NotNull Consumer<ScenarioState> subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void publish(final @NotNull ScenarioState state) {
        for (final Consumer<ScenarioState> subscriber : subscribers) {
            subscriber.accept(state);
        }
    }
}
