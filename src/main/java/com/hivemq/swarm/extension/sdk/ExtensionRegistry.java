package com.hivemq.swarm.extension.sdk;

import com.hivemq.swarm.extension.sdk.generators.PayloadGenerator;
import com.hivemq.swarm.extension.sdk.security.SecurityProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Payload generators are looked up by a publish's payloadGeneratorType, security providers by a
 * connect's securityProvider.
 */
public interface ExtensionRegistry {

    void addPayloadGenerator(@NotNull String key, @NotNull PayloadGenerator payloadGenerator);

    void addSecurityProvider(@NotNull String key, @NotNull SecurityProvider securityProvider);

    @Nullable PayloadGenerator getPayloadGenerator(@NotNull String key);

    @Nullable SecurityProvider getSecurityProvider(@NotNull String key);
}
