package hsw.transport;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFactory;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thin wrapper around different netty transports.
 *
 */
public class ServerTransport {

    private static final @NotNull Logger logger = LoggerFactory.getLogger(ServerTransport.class);


    private final @NotNull String name;
    private final @NotNull EventLoopGroup eventLoopGroup;
    private final @NotNull ChannelFactory<? extends Channel> channelFactory;
    private final @NotNull ChannelFactory <? extends ServerChannel> serverChannelFactory;


    /**
     * Creates a transport based on Java NIO.
     */
    public static @NotNull ServerTransport createNio(final @NotNull String name) {
        // Works on any platform. The group's threads are named after the transport, and the
        // channel factories are the NIO ones because Netty channels must match the type of event
        // loop they are registered with.
        return new ServerTransport(name, new NioEventLoopGroup(new DefaultThreadFactory(name)), NioSocketChannel::new, NioServerSocketChannel::new);
    }



    /**
     * Creates a transport based on native epoll.
     */
    public static @NotNull ServerTransport createEpoll(final @NotNull String name) {
        // Epoll is a native Linux transport, so this fails where the native library is
        // unavailable. The epoll channel types are paired with the epoll group for the same
        // registration reason as in createNio.
        return new ServerTransport(name, new EpollEventLoopGroup(new DefaultThreadFactory(name)), EpollSocketChannel::new, EpollServerSocketChannel::new);
    }


    /**
     * Private so that the group and both channel factories always come from the same transport
     * family.
     */
    private ServerTransport(final @NotNull String name, final @NotNull EventLoopGroup eventLoopGroup, final @NotNull ChannelFactory<? extends Channel> channelFactory, final @NotNull ChannelFactory<? extends ServerChannel> serverChannelFactory) {
        this.name = name;
        this.eventLoopGroup = eventLoopGroup;
        this.channelFactory = channelFactory;
        this.serverChannelFactory = serverChannelFactory;
    }


    /**
     * @return the {@code EventLoopGroup} instance belonging to this transport.
     */
    public @NotNull EventLoopGroup getEventLoopGroup() {
        return this.eventLoopGroup;
    }


    /**
     * @return the {@code ChannelFactory} instance for a corresponding server, e.g. {@code NioServerSocketChannel}
     */
    public @NotNull ChannelFactory<? extends ServerChannel> getServerChannelFactory() {
        return this.serverChannelFactory;
    }


    /**
     * @return the {@code ChannelFactory} instance for a corresponding connection to/from the server.
     */
    public @NotNull ChannelFactory<? extends Channel> getChannelFactory() {
        return this.channelFactory;
    }



    /**
     * Shuts down the event loop of the underlying transport.
     */
    public void shutdown() {
        // Returns without waiting. The graceful shutdown continues on the group's own threads, and
        // its completion is only logged.
        logger.debug("Shutting down \'{}\'.", this.name);
        this.eventLoopGroup
                .shutdownGracefully()
                .addListener(future -> {
                    logger.debug("Shut down of \'{}\' successful.", this.name);
                });
    }



}
