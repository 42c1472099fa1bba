package hsw.payload;

import app.scenario.action.PublishAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Intermediary interface for the different payload implementations (Mustache, Random, Regex, Static and extension generators).
 * @see com.hivemq.swarm.extension.sdk.generators.PayloadGenerator
 */
public interface PayloadSource {
    /**
     * Generate one payload to be published in the publish PublishAction.
     * The topic should be the topic on which this message will be published, the PublishAction provides metadata as well.
     * @param action Publish action that this payload should be generated for. Provides meta data for the generation
     * @param topic The topic on which the payload will be sent.
     * @return The payload for the message, not null.
     */
    @NotNull ByteBuffer generate(@NotNull PublishAction action, @NotNull String topic);
}
