/*
 * Serializes an UnsubscribeAction into a Netty ByteBuf and reports its size in advance. encode
 * writes the fields, encodedLength computes the byte count of the same layout, and both delegate
 * list and property handling to WireWriters and the injected UserPropertiesEncoder.
 */
package app.codec;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.scenario.action.Action;
import app.scenario.action.UnsubscribeAction;
import app.qualifier.SwarmInstanceScope;
import app.encode.WireWriters;
import payload.UserPropertiesEncoder;

@SwarmInstanceScope
public class UnsubscribeEncoder {
    @NotNull
    private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public UnsubscribeEncoder(@NotNull UserPropertiesEncoder userPropertiesEncoder) {
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    /**
     * Wire layout is one type byte, then the subscription ids, then the topic filters, then the
     * user properties. This order must match encodedLength and the reading side.
     */
    public void encode(@NotNull final ByteBuf buffer, @NotNull final UnsubscribeAction action) {
        // The action type goes out as its enum ordinal, so reordering the ActionType constants
        // changes the byte sent for UNSUBSCRIBE.
        buffer.writeByte(Action.ActionType.UNSUBSCRIBE.ordinal());
        WireWriters.writeListBody(buffer, action.getSubscriptionIds(), WireWriters::writeString);
        WireWriters.writeListBody(buffer, action.getTopicFilters(), WireWriters::writeTopicFilter);
        userPropertiesEncoder.write(buffer, action.getUserProperties());
    }

    public int encodedLength(@NotNull final UnsubscribeAction action) {
        // The leading 1 counts the single type byte that encode writes before the lists.
        return 1
                + WireWriters.listBodySize(action.getSubscriptionIds(), WireWriters::stringSize)
                + WireWriters.listBodySize(action.getTopicFilters(), WireWriters::topicFilterSize)
                + userPropertiesEncoder.sizeOf(action.getUserProperties());
    }
}
