/*
 * Holds an immutable description of a group of MQTT clients: how many there are, the group id, a
 * client id pattern with its offset, and the MQTT version they use. The constructor is private, so
 * instances come only from the nested builder. The builder collects values through chained
 * with-calls, and build() checks them before creating the object. Equality and hash cover all five
 * fields, so two groups built from the same values are equal and can stand in for each other as
 * map values.
 */
package hsw.lifecycle;

import com.hivemq.client.mqtt.MqttVersion;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Immutable
public class ClientGroup {

    /**
     * Expected to be greater than zero, but only an assert in build() checks it, and the JVM
     * evaluates asserts only when assertions are enabled.
     */
    private final int clientCount;

    @NotNull
    private final String clientGroupId;

    @NotNull
    private final String clientIdPattern;

    /**
     * Zero or more once built, because build() throws IllegalArgumentException for a negative
     * value.
     */
    private final int clientIdPatternOffset;

    @NotNull
    private final MqttVersion mqttVersion;


    private ClientGroup(final int clientCount,
                        final @NotNull String clientGroupId,
                        final @NotNull String clientIdPattern,
                        final int clientIdPatternOffset,
                        final @NotNull MqttVersion mqttVersion
    ) {
        this.clientCount = clientCount;
        this.clientGroupId = clientGroupId;
        this.clientIdPattern = clientIdPattern;
        this.clientIdPatternOffset = clientIdPatternOffset;
        this.mqttVersion = mqttVersion;
    }

    public int getClientCount() {
        return clientCount;
    }

    @NotNull
    public String getClientGroupId() {
        return clientGroupId;
    }

    @NotNull
    public String getClientIdPattern() {
        return clientIdPattern;
    }

    public int getClientIdPatternOffset() {
        return clientIdPatternOffset;
    }

    @NotNull
    public MqttVersion getMqttVersion() {
        return mqttVersion;
    }

    @NotNull
    public static ClientGroupBuilder newBuilder() {
        return new ClientGroupBuilder();
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientGroup)) {
            return false;
        }
        final var other = (ClientGroup) o;
        // The MQTT version is an enum constant, so == is enough for it; the strings are compared
        // with equals.
        return ((clientCount == other.clientCount)
                && (clientGroupId.equals(other.clientGroupId))
                && (clientIdPattern.equals(other.clientIdPattern))
                && (clientIdPatternOffset == other.clientIdPatternOffset)
                && (mqttVersion == other.mqttVersion));
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientCount, clientGroupId, clientIdPattern, clientIdPatternOffset, mqttVersion);
    }


    @SuppressWarnings("UnusedReturnValue")
    public static class ClientGroupBuilder {

        /**
         * Starts at 0, so when assertions are enabled build() fails unless withClientCount was
         * given a positive value.
         */
        private int clientCount;

        @Nullable
        private String clientGroupId;

        @Nullable
        private String clientIdPattern;

        /**
         * With this default of 0, a builder that never calls withClientIdPatternOffset passes the
         * negative-offset check in build().
         */
        private int clientIdPatternOffset = 0;

        @NotNull
        private MqttVersion mqttVersion = MqttVersion.MQTT_5_0;


        @NotNull
        public ClientGroupBuilder withClientCount(final int clientCount) {
            this.clientCount = clientCount;
            return this;
        }

        @NotNull
        public ClientGroupBuilder withClientGroupId(final @NotNull String clientGroupId) {
            this.clientGroupId = clientGroupId;
            return this;
        }

        @NotNull
        public ClientGroupBuilder withClientIdPattern(final @NotNull String clientIdPattern) {
            this.clientIdPattern = clientIdPattern;
            return this;
        }

        /**
         * The default is MQTT 5
         */
        @NotNull
        public ClientGroupBuilder withMqttVersion(final @NotNull MqttVersion mqttVersion) {
            this.mqttVersion = mqttVersion;
            return this;
        }

        @NotNull
        public ClientGroupBuilder withClientIdPatternOffset(final int clientIdPatternOffset) {
            this.clientIdPatternOffset = clientIdPatternOffset;
            return this;
        }

        @NotNull
        public ClientGroup build() {
            // These three asserts run only when assertions are enabled. The offset check below
            // throws explicitly and always runs; for example, an offset of -1 gives an
            // IllegalArgumentException whose message contains -1.
            assert clientIdPattern != null : "Each ClientGroupInfo must have a clientIdPattern";
            assert clientGroupId != null : "Each ClientGroupInfo must have a clientGroupId";
            assert clientCount > 0 : "Each ClientGroupInfo must represent a natural number of clients";
            if (clientIdPatternOffset < 0) {
                throw new IllegalArgumentException(
                        "The topicNamePatternOffset (" + clientIdPatternOffset + ") must not be negative");
            }
            return new ClientGroup(
                    clientCount,
                    clientGroupId,
                    clientIdPattern,
                    clientIdPatternOffset,
                    mqttVersion
            );
        }
    }
}
