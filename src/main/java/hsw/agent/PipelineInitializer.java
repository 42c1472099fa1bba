/*
 * Sets up each accepted Commander channel. initChannel installs the encoder, decoder, scenario
 * receiver and handshake handler in that order, then passes the channel to an optional consumer.
 * The same handler instances are reused for every channel. reset() shuts down the shared handshake
 * handler. CommanderListener sets the consumer after obtaining the initializer, so a channel
 * initialized before that call is not reported.
 */
package hsw.agent;

import app.encode.CompositeWriter;
import messages.MessageDecoder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import java.util.function.Consumer;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.qualifier.SwarmInstanceScope;

@SwarmInstanceScope
public class PipelineInitializer extends ChannelInitializer<Channel> {


    private final @NotNull CompositeWriter messageEncoder;

    private final @NotNull MessageDecoder messageDecoder;

    private final @NotNull AgentHandshakeHandler agentHandshakeHandler;

    private final @NotNull ScenarioReceiver scenarioReceiver;

    private @Nullable Consumer<Channel> channelConsumer;


    @Inject
    public PipelineInitializer(final @NotNull CompositeWriter messageEncoder,
                               final @NotNull MessageDecoder messageDecoder,
                               final @NotNull AgentHandshakeHandler agentHandshakeHandler,
                               final @NotNull ScenarioReceiver scenarioReceiver) {
        this.messageEncoder = messageEncoder;
        this.messageDecoder = messageDecoder;
        this.agentHandshakeHandler = agentHandshakeHandler;
        this.scenarioReceiver = scenarioReceiver;
    }


    @Override
    protected void initChannel(final @NotNull Channel ch) {
        // Inbound messages pass through the decoder, then the scenario receiver, then the
        // handshake handler. The receiver forwards anything that is not scenario data and removes
        // itself after the first scenario.
        ch.pipeline()
                .addLast("message.encoder", this.messageEncoder)
                .addLast("message.decoder", this.messageDecoder)
                .addLast(ScenarioReceiver.SCENARIO_RECEIVER_NAME, this.scenarioReceiver)
                .addLast(AgentHandshakeHandler.HANDSHAKE_HANDLER_NAME, this.agentHandshakeHandler);

        // Exceptions from the consumer are printed and swallowed, so a failing callback does not
        // abort initialization of the channel.
        if (channelConsumer != null) {
            try {
                channelConsumer.accept(ch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setChannelConsumer(final @NotNull Consumer<Channel> channelConsumer) {
        this.channelConsumer = channelConsumer;
    }


    public void reset() {
        this.agentHandshakeHandler.shutdown();
    }
}
