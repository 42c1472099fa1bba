package app.codec;

import app.encode.WireWriters;
import payload.UserPropertiesEncoder;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.SubscribeAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class SubscribeEncoder {

    @NotNull private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public SubscribeEncoder(@NotNull final UserPropertiesEncoder userPropertiesEncoder) {
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    /**
     * Layout: tag, subscription ids, topic filters, QoS, ack delay, user properties. The
     * topic filters are tagged.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final SubscribeAction message) {
        buft.writeByte(Action.ActionType.SUBSCRIBE.ordinal());
        WireWriters.writeListBody(buft, message.getSubscriptionIds(), WireWriters::writeString);
        WireWriters.writeListBody(buft, message.getTopicFilters(), WireWriters::writeTopicFilter);
        WireWriters.writeQos(buft, message.getQos());
        buft.writeLong(message.getAckDelay());
        userPropertiesEncoder.write(buft, message.getUserProperties());
    }

    /**
     * Counts one byte for the QoS and 8 for the ack delay, so what writeQos emits must stay
     * a single byte for the size to match.
     */
    public int sizeOf(@NotNull final SubscribeAction message) {
        return 1 + WireWriters.listBodySize(message.getSubscriptionIds(), WireWriters::stringSize)+
                WireWriters.listBodySize(message.getTopicFilters(), WireWriters::topicFilterSize) +
                1 +
                8+
                userPropertiesEncoder.sizeOf(message.getUserProperties());
    }
}
