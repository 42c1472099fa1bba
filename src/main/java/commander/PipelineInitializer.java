/*
 * Sets up the Netty pipeline of each commander-to-agent channel. For every new channel,
 * initChannel fetches an encoder, a decoder, the scenario distributor and the chunk manager from
 * their providers and appends them in that order.
 */
package commander;

import app.qualifier.SwarmInstanceScope;
import app.encode.CompositeWriter;
import messages.MessageDecoder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class PipelineInitializer extends ChannelInitializer<Channel> {

    private final @NotNull Provider<CompositeWriter> messageEncoderProvider;
    private final @NotNull Provider<MessageDecoder> messageDecoderProvider;
    private final @NotNull Provider<ChunkManager> chunkManagerProvider;
    private final @NotNull Provider<ScenarioDistributor> distributorProvider;

    @Inject
    PipelineInitializer(
            @NotNull final Provider<CompositeWriter> messageEncoderProvider,
            @NotNull final Provider<MessageDecoder> messageDecoderProvider,
            @NotNull final Provider<ChunkManager> chunkManagerProvider,
            @NotNull final Provider<ScenarioDistributor> distributorProvider) {
        this.messageEncoderProvider = messageEncoderProvider;
        this.messageDecoderProvider = messageDecoderProvider;
        this.chunkManagerProvider = chunkManagerProvider;
        this.distributorProvider = distributorProvider;
    }

    @Override
    protected void initChannel(@NotNull final Channel channel) {
        // Order matters. Inbound data passes the decoder, then the distributor, then the chunk
        // manager. Writes from the later handlers travel back toward the head and reach the
        // encoder, which sits first.
        channel.pipeline().addLast("message.encoder", messageEncoderProvider.get());
        channel.pipeline().addLast("message.decoder", messageDecoderProvider.get());
        channel.pipeline().addLast("scenario.distributor", distributorProvider.get());
        // The providers are asked again for every channel, so whether channels share a handler
        // instance depends on how each binding is scoped.
        channel.pipeline().addLast("chunk.manager", chunkManagerProvider.get());
    }
}
