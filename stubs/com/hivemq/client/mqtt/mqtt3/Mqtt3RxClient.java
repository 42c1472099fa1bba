/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3;

import com.hivemq.client.mqtt.MqttGlobalPublishFilter;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3PublishResult;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3Unsubscribe;
import com.hivemq.client.rx.FlowableWithSingle;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import org.jetbrains.annotations.NotNull;

/**
 * All operations are lazy: nothing is sent before the result is subscribed.
 */
public interface Mqtt3RxClient extends Mqtt3Client {

    /** Every publish the client receives while subscribed. */
    @NotNull Flowable<Mqtt3Publish> publishes(@NotNull MqttGlobalPublishFilter filter);

    @NotNull Single<Mqtt3ConnAck> connect(@NotNull Mqtt3Connect connect);

    /** One result per publish, once its QoS flow is done. */
    @NotNull Flowable<Mqtt3PublishResult> publish(@NotNull Flowable<Mqtt3Publish> publishes);

    @NotNull Single<Mqtt3SubAck> subscribe(@NotNull Mqtt3Subscribe subscribe);

    /**
     * Subscribes and emits the publishes matching the subscription; the SUBACK is the single.
     *
     * @param manualAcknowledgement true: each emitted publish is acknowledged by its acknowledge()
     */
    @NotNull FlowableWithSingle<Mqtt3Publish, Mqtt3SubAck> subscribePublishes(@NotNull Mqtt3Subscribe subscribe, boolean manualAcknowledgement);

    @NotNull Completable unsubscribe(@NotNull Mqtt3Unsubscribe unsubscribe);

    @NotNull Completable disconnect();
}
