package com.hivemq.swarm.scenario.xml.waitPattern;

import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a receive command waits for: the messages of its subscription whose payload matches
 * messagePattern. Built by the mapper, one per receive command.
 */
public class WaitPatternEntity {

    private final @NotNull String id;
    private final @Nullable SubscriptionEntity subscription;
    private final @NotNull String messagePattern;

    public WaitPatternEntity(final @NotNull String id, final @Nullable SubscriptionEntity subscription,
                             final @NotNull String messagePattern) {
        this.id = id;
        this.subscription = subscription;
        this.messagePattern = messagePattern;
    }

    public @NotNull String getId() {
        return id;
    }

    public @Nullable SubscriptionEntity getSubscription() {
        return subscription;
    }

    public @NotNull String getMessagePattern() {
        return messagePattern;
    }
}
