package app.scenario.action;

import com.google.common.collect.ImmutableList;

import org.jetbrains.annotations.NotNull;

import app.message2.UserProperty;

/**
 * Marks actions that carry MQTT user properties. The returned list is immutable, so callers
 * cannot change them.
 */
public interface ActionWithFollowUps {
    @NotNull ImmutableList<UserProperty> getUserProperties();
}
