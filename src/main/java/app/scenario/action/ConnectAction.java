/*
 * Holds the settings for one connect step: broker list, timeout, keep-alive, clean-start and
 * session-expiry values, an optional security provider and will, attributes, an auto-reconnect
 * flag and user properties. All are final fields set once by the constructor and read back through
 * getters, and getType reports CONNECT. equals and hashCode both cover the same ten fields, so two
 * actions built from the same values are interchangeable as map keys or set members.
 */
package app.scenario.action;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;
import app.message2.WillMessage;
import hsw.lifecycle.Broker;

@Immutable
public class ConnectAction extends Action implements ActionWithFollowUps {
    /**
     * keepAlive, timeout and sessionExpiry are stored exactly as passed, with no range or unit
     * checks, so zero or negative values pass through.
     */
    private final long keepAlive;
    /**
     * Broker order is kept and counts for equality, so the same brokers in another order make a
     * different action; an empty list is accepted.
     */
    private final @NotNull ImmutableList<Broker> brokers;
    private final long timeout;
    private final boolean cleanStart;
    private final long sessionExpiry;
    /**
     * Null means no security provider was given; the getter returns it unchanged.
     */
    private final @Nullable String securityProvider;
    private final @NotNull ImmutableMap<String, String> attributes;
    private final boolean autoReconnect;
    /**
     * Null when no will is set.
     */
    private final @Nullable WillMessage will;
    private final @NotNull ImmutableList<UserProperty> userProperties;

    /**
     * The parameter order differs from the field order: timeout comes before keepAlive.
     * Positional callers must follow this signature.
     */
    public ConnectAction(@NotNull ImmutableList<Broker> brokers,
                         long timeout,
                         long keepAlive,
                         boolean cleanStart,
                         long sessionExpiry,
                         @Nullable String securityProvider,
                         @NotNull ImmutableMap<String, String> attributes,
                         boolean autoReconnect,
                         @Nullable WillMessage will,
                         @NotNull ImmutableList<UserProperty> userProperties) {
        this.brokers = brokers;
        this.timeout = timeout;
        this.keepAlive = keepAlive;
        this.cleanStart = cleanStart;
        this.sessionExpiry = sessionExpiry;
        this.securityProvider = securityProvider;
        this.attributes = attributes;
        this.autoReconnect = autoReconnect;
        this.will = will;
        this.userProperties = userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.CONNECT;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getKeepAlive() {
        return keepAlive;
    }

    public @NotNull ImmutableList<Broker> getBrokers() {
        return brokers;
    }

    public boolean isCleanStart() {
        return cleanStart;
    }

    public long getSessionExpiry() {
        return sessionExpiry;
    }

    public @Nullable String getSecurityProvider() {
        return securityProvider;
    }

    public @NotNull ImmutableMap<String, String> getAttributes() {
        return attributes;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public @Nullable WillMessage getWill() {
        return will;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ConnectAction, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        ConnectAction that = (ConnectAction) o;
        // List fields must match in order. attributes compares as a map, so entry order is
        // ignored. securityProvider and will may both be null and still match.
        return keepAlive == that.keepAlive && timeout == that.timeout && cleanStart == that.cleanStart && sessionExpiry == that.sessionExpiry && autoReconnect == that.autoReconnect && brokers.equals(that.brokers) && Objects.equals(securityProvider, that.securityProvider) && attributes.equals(that.attributes) && Objects.equals(will, that.will) && userProperties.equals(that.userProperties);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal actions hash alike; a null
        // securityProvider or will contributes 0 inside Objects.hash.
        return Objects.hash(keepAlive, brokers, timeout, cleanStart, sessionExpiry, securityProvider, attributes, autoReconnect, will, userProperties);
    }
}
