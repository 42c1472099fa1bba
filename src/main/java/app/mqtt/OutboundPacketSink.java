/*
 * Netty outbound handler that swallows writes: it logs each message at trace level and marks the
 * promise successful without calling ctx.write, so nothing reaches handlers nearer the socket, yet
 * the writer still sees a successful write.
 */
package app.mqtt;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutboundPacketSink extends ChannelOutboundHandlerAdapter {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(OutboundPacketSink.class);

    @Override
    public void write(
            final @NotNull ChannelHandlerContext ctx,
            final @NotNull Object msg,
            final @NotNull ChannelPromise promise) {
        LOG.trace("Sinking inbound MQTT packet of type {}", msg.getClass());

        promise.setSuccess();
    }
}
