package hsw.agent;

import hsw.status.Metrics;
import hsw.transport.ServerTransport;

import app.commander2.CommunicationEndpoint;
import hsw.annotations.CommanderAgentCommunication;
import app.qualifier.SwarmInstanceScope;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;

import java.util.concurrent.CompletableFuture;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One listener per swarm instance scope. It serves a single Commander: the listening socket is
 * closed once the first connection arrives.
 */
@SwarmInstanceScope
public class CommanderListener {

    private static final @NotNull Logger logger = LoggerFactory.getLogger(CommanderListener.class);

    public static final @NotNull String COMMANDER_DISCONNECTED_MESSAGE = "Commander disconnected.";

    public static final @NotNull String AGENT_STARTED_MESSAGE = "Agent Started.";

    private final @NotNull CommunicationEndpoint config;

    private final @NotNull ServerTransport transport;


    private final @NotNull Provider<PipelineInitializer> handlerProvider;

    /**
     * The bind future of the listening server socket, set in {@link #start()}.
     */
    private @Nullable ChannelFuture serverChannelFuture;

    /**
     * Will be completed as soon as the first Commander has disconnected.
     */
    private final @NotNull CompletableFuture<Void> disconnectedFuture = new CompletableFuture<>();

    /**
     * Completes as soon as the server socket is up and listening.
     */
    private final @NotNull CompletableFuture<Void> listeningFuture = new CompletableFuture<>();


    @Inject
    CommanderListener(final @NotNull CommunicationEndpoint config,
                      @CommanderAgentCommunication final @NotNull ServerTransport transport,
                      final @NotNull Provider<PipelineInitializer> handlerProvider) {
        this.config = config;
        this.transport = transport;
        this.handlerProvider = handlerProvider;
    }


    /**
     * Starts listening for Commander connections.
     */
    public void start() {
        // A single initializer is used as the child handler for every accepted channel, so the
        // consumer set below applies to all of them.
        final PipelineInitializer handler = this.handlerProvider.get();

        // The bind is asynchronous. The future is kept so the consumer can reach the server
        // channel and close it.
        this.serverChannelFuture = new ServerBootstrap()
                .group(this.transport.getEventLoopGroup())
                .channelFactory(this.transport.getServerChannelFactory())
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.ALLOCATOR, ByteBufAllocator.DEFAULT)
                .childHandler(handler)
                .bind(config.getBindAddress(), config.getBindPort());


        assert (this.serverChannelFuture != null);

        // A failed bind, such as a port already in use, surfaces as an exceptional completion of
        // listeningFuture with the bind cause.
        this.serverChannelFuture.addListener(future -> {
            if (future.isSuccess()) {
                logger.info("Waiting for Commander connection on {}:{}", config.getBindAddress(), config.getBindPort());

                Metrics.record(AGENT_STARTED_MESSAGE);
                listeningFuture.complete(null);

            } else {
                listeningFuture.completeExceptionally(future.cause());
            }
        });


        handler.setChannelConsumer(ch -> {

            // Closing the listening channel does not close channels it has already accepted, so
            // the connected Commander stays connected.
            if (this.serverChannelFuture != null) {
                logger.info("Commander connected on {}:{}", config.getBindAddress(), config.getBindPort());

                // close the server socket so no further Commander can connect
                this.serverChannelFuture
                        .channel()
                        .close();
            }


            // The finally block ensures disconnectedFuture completes even when reset or metric
            // reporting throws.
            ch.closeFuture().addListener((f)  -> {
                try {
                    logger.info("Connection to Commander lost.");

                    handler.reset();
                    Metrics.record(COMMANDER_DISCONNECTED_MESSAGE);
                } finally {
                    // Completing an already completed future has no effect, so only the first
                    // disconnect counts.
                    disconnectedFuture.complete(null);
                }
            });
        });
    }


    /**
     * Returns a future that completes once the connection to the Commander is closed.
     */
    @NotNull
    public CompletableFuture<Void> getDisconnectedFuture() {
        return disconnectedFuture;
    }


    /**
     * Returns a future that will complete as soon as the listening
     * socket is up and listening on the configured bind address and port.
     */
    public @NotNull CompletableFuture<Void> getListeningFuture() {
        return this.listeningFuture;
    }
}
