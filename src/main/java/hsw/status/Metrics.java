package hsw.status;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sink of the status events of commanders, agents and clients (their *_MESSAGE constants). The
 * events go to the "swarm.status" logger at debug level, beside the metric registry's numbers.
 */
public final class Metrics {

    private static final @NotNull Logger log = LoggerFactory.getLogger("swarm.status");

    private Metrics() {
    }

    public static void record(final @NotNull String event) {
        log.debug(event);
    }
}
