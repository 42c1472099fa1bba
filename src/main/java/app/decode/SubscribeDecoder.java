package app.decode;

import com.google.common.collect.ImmutableList;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.SubscribeAction;
import app.settings.UserPropertiesDecoder;
import messages.WireReader;

@SwarmInstanceScope
public class SubscribeDecoder {

    private final @NotNull UserPropertiesDecoder delegate;

    @Inject
    public SubscribeDecoder(@NotNull final UserPropertiesDecoder userPropertiesDecoder) {
        delegate = userPropertiesDecoder;
    }

    /**
     * Fields are read in fixed wire order: subscription ids, topic filters, QoS, an 8-byte ack
     * delay, then the trailing user properties through UserPropertiesDecoder. Each read starts
     * where the previous one stopped, so the order cannot change.
     */
    public final @NotNull SubscribeAction decode(@NotNull final ByteBuf byteBuf) {
        final ImmutableList<String> subscriptionIds = WireReader.readList(byteBuf, WireReader::readString);
        final ImmutableList topicFilters = WireReader.readList(byteBuf, WireReader::readTopicFilter);

        final MqttQos mqttQos = WireReader.readQos(byteBuf);
        final long ackDelay = byteBuf.readLong();

        final ImmutableList userProperties = delegate.decode(byteBuf);

        return new SubscribeAction(subscriptionIds, topicFilters, mqttQos, ackDelay, userProperties);
    }
}
