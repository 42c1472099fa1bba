package app.scenario.action;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message2.UserProperty;

/**
 * Pairs a disconnect method with its user properties. Both are non-null and stored as given.
 */
@Immutable
public class DisconnectAction extends Action implements ActionWithFollowUps {
    private final @NotNull DisconnectMethod method;
    private final @NotNull ImmutableList<UserProperty> userProperties;

    public DisconnectAction(@NotNull DisconnectMethod method, @NotNull ImmutableList<UserProperty> userProperties) {
        this.method = method;
        this.userProperties = userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.DISCONNECT;
    }

    public @NotNull DisconnectMethod getMethod() {
        return method;
    }

    @Override
    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The getClass() check means subclass instances never equal a DisconnectAction.
        if (o == null || getClass() != o.getClass()) return false;
        DisconnectAction that = (DisconnectAction) o;
        // method compares by identity, which is valid because DisconnectMethod is an enum.
        // User properties must match in the same order.
        return method == that.method && userProperties.equals(that.userProperties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, userProperties);
    }
}
