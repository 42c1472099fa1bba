package com.hivemq.swarm.extension.sdk.generators;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Data of the publish a payload is made for.
 */
public interface PayloadGeneratorInput {

    @NotNull String getTopic();

    long getRate();

    long getCount();

    /**
     * The publish command's extra XML attributes.
     */
    @NotNull Map<String, String> getAdditionalAttributes();

    @NotNull File getScenarioDependencies();

    int getClientOffset();

    @NotNull String getClientId();
}
