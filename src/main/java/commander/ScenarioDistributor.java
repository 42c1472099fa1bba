/*
 * Sends the scenario and counts the agents' confirmations. start() takes a snapshot of the
 * registry's channels and marks every agent index pending before it writes a ScenarioDataMessage
 * to each one. After that, channelRead strikes off the index in each ScenarioReceivedMessage on
 * any channel, and the confirmation that empties the set triggers the event publish. The pending
 * set is the only shared state, and it is locked because replies arrive on the channels' threads.
 */
package commander;

import app.message.ScenarioDataMessage;
import app.message.ScenarioReceivedMessage;
import app.qualifier.SwarmInstanceScope;
import app.scenario.ScenarioIndex;
import app.state.ScenarioDataDistributedState;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the scenario to every connected agent and publishes SCENARIO_DATA_DISTRIBUTED once each
 * agent has confirmed it. Sits in every agent channel; other messages are passed on.
 */
@SwarmInstanceScope
@ChannelHandler.Sharable
public class ScenarioDistributor extends ChannelInboundHandlerAdapter {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ScenarioDistributor.class);

    private final @NotNull ScenarioEventSink eventBus;
    private final @NotNull ChannelRegistry channelRegistry;
    private final @NotNull ScenarioIndex scenario;

    /**
     * Indexes of the agents that have not confirmed the scenario yet.
     */
    private final @NotNull Set<Integer> pendingAgents = new HashSet<>();

    @Inject
    public ScenarioDistributor(
            final @NotNull ScenarioEventSink eventBus,
            final @NotNull ChannelRegistry channelRegistry,
            final @NotNull ScenarioIndex scenario) {
        this.eventBus = eventBus;
        this.channelRegistry = channelRegistry;
        this.scenario = scenario;
    }

    public void start() {
        final List<Channel> channels = channelRegistry.getChannels();
        // Every index is added before the first write, so a reply that arrives during the send
        // loop cannot find the set empty too early.
        synchronized (pendingAgents) {
            for (int agentIndex = 0; agentIndex < channels.size(); agentIndex++) {
                pendingAgents.add(agentIndex);
            }
        }
        for (int agentIndex = 0; agentIndex < channels.size(); agentIndex++) {
            log.debug("Sending scenario to agent {}.", agentIndex);
            // The index sent is the channel's position in the snapshot. Only a confirmation
            // carrying that same index clears the agent.
            channels.get(agentIndex).writeAndFlush(new ScenarioDataMessage(agentIndex, scenario));
        }
    }

    @Override
    public void channelRead(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg) {
        if (msg instanceof ScenarioReceivedMessage) {
            final int agentIndex = ((ScenarioReceivedMessage) msg).getAgentIndex();
            final boolean allReceived;
            synchronized (pendingAgents) {
                // remove returns false for an index that is unknown or already confirmed, so a
                // repeated confirmation cannot publish a second time. Example: pending {0,1};
                // agent 1 confirms and leaves {0}, false; agent 0 confirms and leaves {}, true.
                allReceived = pendingAgents.remove(agentIndex) && pendingAgents.isEmpty();
            }
            log.debug("Agent {} received the scenario.", agentIndex);
            // Publishing happens outside the lock, so subscribers never run while the set is held.
            // With zero channels nothing is pending and no reply comes, so this branch is not
            // reached.
            if (allReceived) {
                eventBus.publish(new ScenarioDataDistributedState());
            }
        } else {
            // Every other message goes on unchanged to the next handler in the pipeline.
            ctx.fireChannelRead(msg);
        }
    }
}
