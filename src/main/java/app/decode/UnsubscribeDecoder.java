package app.decode;

import com.google.common.collect.ImmutableList;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.UnsubscribeAction;
import app.settings.UserPropertiesDecoder;
import messages.WireReader;

@SwarmInstanceScope
public class UnsubscribeDecoder {

    private final @NotNull UserPropertiesDecoder delegate;

    @Inject
    public UnsubscribeDecoder(@NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        delegate = userPropertiesDecoder;
    }

    /**
     * The subscribe-record layout without QoS and ack delay: subscription ids, topic filters, then
     * user properties read by UserPropertiesDecoder. Each read continues from the buffer position
     * the previous one left.
     */
    public @NotNull UnsubscribeAction decode(@NotNull ByteBuf byteBuf) {
        final ImmutableList<String> subscriptionIds = WireReader.readList(byteBuf, WireReader::readString);
        final ImmutableList topicFilters = WireReader.readList(byteBuf, WireReader::readTopicFilter);
        final ImmutableList userProperties = delegate.decode(byteBuf);

        return new UnsubscribeAction(subscriptionIds, topicFilters, userProperties);
    }
}
