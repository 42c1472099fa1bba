package com.hivemq.swarm.extension.sdk.generators;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the payload of each publish whose payloadGeneratorType is the key it was registered under.
 */
public interface PayloadGenerator {

    /**
     * The buffer is sent as returned: its position and limit must mark the payload.
     */
    @NotNull ByteBuffer nextPayload(@NotNull PayloadGeneratorInput input);
}
