package com.hivemq.swarm.extension.sdk.security;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Data of the client that connects.
 */
public interface SecurityProviderInput {

    @NotNull String getClientId();

    /**
     * The connect command's extra XML attributes.
     */
    @NotNull Map<String, String> getAdditionalAttributes();

    @NotNull File getScenarioDependencies();
}
