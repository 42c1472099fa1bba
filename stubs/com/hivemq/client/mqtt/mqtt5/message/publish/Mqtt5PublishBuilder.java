/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers; the MQTT work is done by Eclipse Paho. */
package com.hivemq.client.mqtt.mqtt5.message.publish;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserPropertiesBuilder;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;
import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;

/**
 * Defaults: empty payload, QoS 0, not retained, no message expiry, no user properties.
 */
public class Mqtt5PublishBuilder {

    Mqtt5PublishBuilder() {
    }

    public @NotNull Complete topic(final @NotNull String topic) {
        return new Complete(topic, new byte[0], MqttQos.AT_MOST_ONCE, false, Mqtt5Publish.NO_MESSAGE_EXPIRY,
                Mqtt5UserProperties.builder().build());
    }

    public static class Complete {
        private final @NotNull String topic;
        private byte @NotNull [] payload;
        private @NotNull MqttQos qos;
        private boolean retain;
        private long messageExpiryInterval;
        private @NotNull Mqtt5UserProperties userProperties;

        Complete(final @NotNull String topic, final byte @NotNull [] payload, final @NotNull MqttQos qos, final boolean retain,
                 final long messageExpiryInterval, final @NotNull Mqtt5UserProperties userProperties) {
            this.topic = topic;
            this.payload = payload;
            this.qos = qos;
            this.retain = retain;
            this.messageExpiryInterval = messageExpiryInterval;
            this.userProperties = userProperties;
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

        public @NotNull Complete noMessageExpiry() {
            this.messageExpiryInterval = Mqtt5Publish.NO_MESSAGE_EXPIRY;
            return this;
        }

        /**
         * @param seconds 0 to 4294967295
         */
        public @NotNull Complete messageExpiryInterval(final long seconds) {
            // Any long is stored as given, including negatives and values above 4294967295. The
            // library instead rejects a value outside the unsigned 32-bit range with an
            // IllegalArgumentException.
            this.messageExpiryInterval = seconds;
            return this;
        }

        public @NotNull Complete userProperties(final @NotNull Mqtt5UserProperties userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        /**
         * Adds to the user properties set so far.
         */
        public @NotNull UserPropertiesBuilder userProperties() {
            return new UserPropertiesBuilder();
        }

        public @NotNull Mqtt5Publish build() {
            return new Mqtt5Publish(topic, payload, qos, retain, messageExpiryInterval, userProperties);
        }

        public class UserPropertiesBuilder {
            private final @NotNull Mqtt5UserPropertiesBuilder builder = Mqtt5UserProperties.builder();

            UserPropertiesBuilder() {
                for (final Mqtt5UserProperty property : userProperties.asList()) {
                    builder.add(property.getName().toString(), property.getValue().toString());
                }
            }

            public @NotNull UserPropertiesBuilder add(final @NotNull String name, final @NotNull String value) {
                builder.add(name, value);
                return this;
            }

            public @NotNull Complete applyUserProperties() {
                userProperties = builder.build();
                return Complete.this;
            }
        }
    }
}
