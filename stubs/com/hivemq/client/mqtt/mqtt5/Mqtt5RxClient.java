/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5;

import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5Connect;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishResult;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscribe;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.Mqtt5Unsubscribe;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;
import com.hivemq.client.rx.FlowableWithSingle;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/**
 * All operations are lazy: nothing is sent before the result is subscribed.
 */
public interface Mqtt5RxClient extends Mqtt5Client {

    /** Every publish the client receives while subscribed. */
    @NotNull Flowable<Mqtt5Publish> publishes(@NotNull MqttGlobalPublishFilter filter);

    @NotNull Single<Mqtt5ConnAck> connect(@NotNull Mqtt5Connect connect);

    /** One result per publish, once its QoS flow is done. */
    @NotNull Flowable<Mqtt5PublishResult> publish(@NotNull Flowable<Mqtt5Publish> publishes);

    @NotNull Single<Mqtt5SubAck> subscribe(@NotNull Mqtt5Subscribe subscribe);

    /**
     * Subscribes and emits the publishes matching the subscription; the SUBACK is the single.
     *
     * @param manualAcknowledgement true: each emitted publish is acknowledged by its acknowledge()
     */
    @NotNull FlowableWithSingle<Mqtt5Publish, Mqtt5SubAck> subscribePublishes(@NotNull Mqtt5Subscribe subscribe, boolean manualAcknowledgement);

    @NotNull Single<Mqtt5UnsubAck> unsubscribe(@NotNull Mqtt5Unsubscribe unsubscribe);

    @NotNull DisconnectBuilder disconnectWith();

    class DisconnectBuilder {
        private final @NotNull Function<Mqtt5UserProperties, Completable> disconnect;
        private @NotNull Mqtt5UserProperties userProperties = Mqtt5UserProperties.builder().build();

        public DisconnectBuilder(final @NotNull Function<Mqtt5UserProperties, Completable> disconnect) {
            this.disconnect = disconnect;
        }

        public @NotNull DisconnectBuilder userProperties(final @NotNull Mqtt5UserProperties userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        public @NotNull Completable applyDisconnect() {
            return disconnect.apply(userProperties);
        }
    }
}
