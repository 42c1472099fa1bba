package commander;

import app.commander2.CommanderConfig;
import app.qualifier.SwarmInstanceScope;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * The channels to the connected agents. An agent's index is the position of its channel here,
 * which is the order in which the agents connected.
 */
@SwarmInstanceScope
public class ChannelRegistry {

    private final @NotNull ScenarioEventSink eventBus;
    private final @NotNull List<Channel> channels;

    @Inject
    public ChannelRegistry(final @NotNull ScenarioEventSink eventBus, final @NotNull CommanderConfig config) {
        this.eventBus = eventBus;
        this.channels = new ArrayList<>(config.getAgents().size());
    }

    public synchronized void register(final @NotNull Channel channel) {
        channels.add(channel);
    }

    /**
     * A copy, in agent index order.
     */
    public synchronized @NotNull List<Channel> getChannels() {
        return List.copyOf(channels);
    }

    public synchronized void closeAll() {
        for (final Channel channel : channels) {
            channel.close();
        }
    }
}
