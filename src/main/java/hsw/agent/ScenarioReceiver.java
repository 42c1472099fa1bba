/*
 * Handles the one-time scenario transfer on a Commander channel. The first ScenarioDataMessage is
 * stored in the ScenarioHolder and acknowledged with a ScenarioReceivedMessage carrying the agent
 * index, and then the handler removes itself. All other messages go on to the next handler, which
 * in the pipeline built by PipelineInitializer is the handshake handler.
 */
package hsw.agent;

import app.message.ScenarioDataMessage;
import app.message.ScenarioReceivedMessage;
import app.qualifier.SwarmInstanceScope;
import app.scenario.ScenarioHolder;
import app.scenario.ScenarioIndex;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SwarmInstanceScope
public class ScenarioReceiver extends ChannelInboundHandlerAdapter {

    private static final @NotNull Logger logger = LoggerFactory.getLogger(ScenarioReceiver.class);

    /**
     * The pipeline handler name
     */
    public static final @NotNull String SCENARIO_RECEIVER_NAME = "scenario.receiver";

    private final @NotNull ScenarioHolder scenarioHolder;


    @Inject
    public ScenarioReceiver(final @NotNull ScenarioHolder scenarioHolder) {
        this.scenarioHolder = scenarioHolder;
    }

    @Override
    public void channelRead(final @NotNull ChannelHandlerContext ctx, final @NotNull Object msg) {
        if (msg instanceof ScenarioDataMessage) {

            ScenarioDataMessage msgObj = (ScenarioDataMessage)msg;
            ScenarioIndex indexedScenario = msgObj.getScenario();

            // set the scenario
            scenarioHolder.setScenario(indexedScenario);

            // The reply carries the agent index taken from the incoming message, not a value held
            // by this receiver.
            ScenarioReceivedMessage msgReceived = new ScenarioReceivedMessage(msgObj.getAgentIndex());
            ctx.writeAndFlush(msgReceived);

            if (logger.isDebugEnabled()) {
                logger.debug("Received {} and answered with {}", msgObj, msgReceived);
            }

            // remove this handler from the pipeline
            ctx.pipeline().remove(SCENARIO_RECEIVER_NAME);
        } else {
            ctx.fireChannelRead(msg);
        }
    }
}
