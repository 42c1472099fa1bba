package hsw.payload;

import com.hivemq.swarm.extension.sdk.generators.PayloadGenerator;
import com.hivemq.swarm.extension.sdk.generators.PayloadGeneratorInput;

import app.scenario.action.PublishAction;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper around PayloadGenerator objects provided by extensions.
 * Builds the PayloadGeneratorInput that is handed to the extension for each payload.
 */
public class ExtensionPayloadGenerator implements PayloadSource {

    private final @NotNull PayloadGenerator generator;

    private final @NotNull File dependenciesDir;
    private final int clientOffset;
    private final @NotNull String clientId;

    /**
     * clientOffset and clientId are fixed per wrapper, so each client needs its own wrapper.
     */
    public ExtensionPayloadGenerator(@NotNull PayloadGenerator generator, @NotNull File dependenciesDir, int clientOffset, @NotNull String clientId) {
        this.generator = generator;
        this.dependenciesDir = dependenciesDir;
        this.clientOffset = clientOffset;
        this.clientId = clientId;
    }


    @Override
    public @NotNull ByteBuffer generate(@NotNull PublishAction action, @NotNull String topic) {
        // A new input is built for every payload, so the extension sees the current action and
        // topic each time.
        var input = new PayloadGeneratorInputImpl(
                topic,
                action.getRate(),
                action.getCount(),
                action.getAttributes(),
                dependenciesDir, clientOffset, clientId
        );
        // The extension's buffer is returned as is, not copied or flipped; its position and limit
        // must already mark the payload.
        return generator.nextPayload(input);
    }

    @Override
    public @NotNull String toString() {
        // Names the extension's class rather than this wrapper, so logs show which extension is in
        // use.
        return generator.getClass().getName();
    }

    /**
     * Immutable holder; one is created per generated payload.
     */
    private static class PayloadGeneratorInputImpl implements PayloadGeneratorInput {

        private final @NotNull String topic;
        private final long rate;
        private final long count;
        private final @NotNull Map<String, String> additionalAttributes;
        private final @NotNull File scenarioDependencies;
        private final int clientOffset;
        private final @NotNull String clientId;

        //These provide a way for extensions to hook off into global state / meta scenario data.
        PayloadGeneratorInputImpl(
                @NotNull String topic,
                long rate,
                long count,
                @NotNull Map<String, String> additionalAttributes,
                @NotNull File scenarioDependencies,
                int clientOffset,
                @NotNull String clientId
        ) {
            this.topic = topic;
            this.rate = rate;
            this.count = count;
            this.additionalAttributes = additionalAttributes;
            this.scenarioDependencies = scenarioDependencies;
            this.clientOffset = clientOffset;
            this.clientId = clientId;
        }

        @Override
        public @NotNull String getTopic() {
            return topic;
        }

        @Override
        public long getRate() {
            return rate;
        }

        @Override
        public long getCount() {
            return count;
        }

        @Override
        public @NotNull Map<String, String> getAdditionalAttributes() {
            // The map passed to the constructor is returned itself, not a copy made here.
            return additionalAttributes;
        }

        /**
         * PayloadGeneratorInput provides access to files saved in this directory, in case they provide helpful payloads.
         * @return A directory file handle that extensions may read from.
         */
        @Override
        public @NotNull File getScenarioDependencies() {
            return scenarioDependencies;
        }

        /**
         * Offset of the client, so extensions can differentiate generated messages per client.
         */
        @Override
        public int getClientOffset() {
            return clientOffset;
        }

        @Override
        public @NotNull String getClientId() {
            return clientId;
        }
    }
}
