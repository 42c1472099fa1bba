/*
 * Netty inbound handler that ends the read path: it logs the class of each message at trace level
 * and does not pass the message to any later handler.
 */
package app.mqtt;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundPacketSink extends ChannelInboundHandlerAdapter {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(InboundPacketSink.class);

    @Override
    public void channelRead(
            final @NotNull ChannelHandlerContext ctx,
            final @NotNull Object msg) {

        LOG.trace("Sinking inbound MQTT packet of type {}", msg.getClass());
    }
}
