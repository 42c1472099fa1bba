package app.decode;

import com.google.common.collect.ImmutableList;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.SubscribeAction;
import app.settings.Names;
import messages.WireReader;

@SwarmInstanceScope
public class SubscribeDecoder {

    private final @NotNull Names delegate;

    @Inject
    public SubscribeDecoder(@NotNull final Names settings) {
        delegate = settings;
    }

    /**
     * Fields are read in fixed wire order: topics, subscriptions, QoS, an 8-byte seed, then the
     * trailing actions through Names. Each read starts where the previous one stopped, so the
     * order cannot change.
     */
    public final @NotNull SubscribeAction decode(@NotNull final ByteBuf byteBuf) {
        final ImmutableList<String> topics = WireReader.readList(byteBuf, WireReader::readString);
        final ImmutableList subscriptions = WireReader.readList(byteBuf, WireReader::readPublishProperties);

        final MqttQos mqttQos = WireReader.readQos(byteBuf);
        final long seedRandom = byteBuf.readLong();

        final ImmutableList actions = delegate.decode(byteBuf);

        return new SubscribeAction(topics, subscriptions, mqttQos, seedRandom, actions);
    }
}
