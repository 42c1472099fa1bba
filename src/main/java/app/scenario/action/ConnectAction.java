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

/**
 * Holds connect settings exactly as passed in. The constructor performs no checks, so ranges and
 * nulls are whatever the caller supplied.
 */
@Immutable
public class ConnectAction extends Action implements ActionWithFollowUps {
    private final long keepAlive;
    private final @NotNull ImmutableList<Broker> properties;
    private final long sessionExpiry;
    private final boolean cleanStart;
    private final long willDelay;
    private final @Nullable String username;
    private final @NotNull ImmutableMap<String, String> userProperties;
    private final boolean retain;
    private final @Nullable WillMessage will;
    private final @NotNull ImmutableList<UserProperty> followUpActions;

    /**
     * The parameter order differs from the field order: sessionExpiry comes before keepAlive.
     * Positional callers must follow this signature.
     */
    public ConnectAction(@NotNull ImmutableList<Broker> properties,
                         long sessionExpiry,
                         long keepAlive,
                         boolean cleanStart,
                         long willDelay,
                         @Nullable String username,
                         @NotNull ImmutableMap<String, String> userProperties,
                         boolean retain,
                         @Nullable WillMessage will,
                         @NotNull ImmutableList<UserProperty> followUpActions) {
        this.properties = properties;
        this.sessionExpiry = sessionExpiry;
        this.keepAlive = keepAlive;
        this.cleanStart = cleanStart;
        this.willDelay = willDelay;
        this.username = username;
        this.userProperties = userProperties;
        this.retain = retain;
        this.will = will;
        this.followUpActions = followUpActions;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.CONNECT;
    }

    public long getSessionExpiry() {
        return sessionExpiry;
    }

    public long getKeepAlive() {
        return keepAlive;
    }

    public @NotNull ImmutableList<Broker> getProperties() {
        return properties;
    }

    public boolean isCleanStart() {
        return cleanStart;
    }

    public long getWillDelay() {
        return willDelay;
    }

    public @Nullable String getUsername() {
        return username;
    }

    public @NotNull ImmutableMap<String, String> getUserProperties() {
        return userProperties;
    }

    public boolean isRetain() {
        return retain;
    }

    public @Nullable WillMessage getWill() {
        return will;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getFollowUps() {
        return followUpActions;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The getClass() check means an instance of a subclass never equals a plain ConnectAction.
        // This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        ConnectAction that = (ConnectAction) o;
        // List fields must match in order. userProperties compares as a map, so entry order is
        // ignored. username and will may both be null and still match.
        return keepAlive == that.keepAlive && sessionExpiry == that.sessionExpiry && cleanStart == that.cleanStart && willDelay == that.willDelay && retain == that.retain && properties.equals(that.properties) && Objects.equals(username, that.username) && userProperties.equals(that.userProperties) && Objects.equals(will, that.will) && followUpActions.equals(that.followUpActions);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal actions hash alike. Add any
        // new field to both methods.
        return Objects.hash(keepAlive, properties, sessionExpiry, cleanStart, willDelay, username, userProperties, retain, will, followUpActions);
    }
}
