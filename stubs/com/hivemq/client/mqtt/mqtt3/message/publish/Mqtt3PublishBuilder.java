/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt3.message.publish;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;

/**
 * Defaults: empty payload, QoS 0, not retained.
 */
public class Mqtt3PublishBuilder {

    Mqtt3PublishBuilder() {
    }

    public @NotNull Complete topic(final @NotNull String topic) {
        return new Complete(topic);
    }

    public static class Complete {
        private final @NotNull String topic;
        private byte @NotNull [] payload = new byte[0];
        private @NotNull MqttQos qos = MqttQos.AT_MOST_ONCE;
        private boolean retain;

        Complete(final @NotNull String topic) {
            this.topic = topic;
        }

        /**
         * Copies the buffer's remaining bytes; the buffer's position is left as it is.
         */
        public @NotNull Complete payload(final @NotNull ByteBuffer payload) {
            final ByteBuffer copy = payload.duplicate();
            this.payload = new byte[copy.remaining()];
            copy.get(this.payload);
            return this;
        }

        public @NotNull Complete qos(final @NotNull MqttQos qos) {
            this.qos = qos;
            return this;
        }

        public @NotNull Complete retain(final boolean retain) {
            this.retain = retain;
            return this;
        }

        public @NotNull Mqtt3Publish build() {
            return new Mqtt3Publish(topic, payload, qos, retain);
        }
    }
}
