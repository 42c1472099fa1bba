/*
 * Dagger factory that builds a MessageDecoder from seven reader providers. The providers are
 * stored at construction. Each get call asks every provider for an instance and passes them, in
 * constructor order, to newInstance, which calls the MessageDecoder constructor. The empty scope
 * metadata marks the decoder as unscoped, so every get returns a new decoder; whether reader
 * instances are shared is up to those providers.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MessageDecoderFactory implements Factory<MessageDecoder> {
    /**
     * Each provider field feeds one MessageDecoder constructor argument, and the seven fields
     * mirror its parameter list one to one.
     */
    private final Provider<ChunkReader> chunkReaderProvider;

    private final Provider<ChunkAcceptedReader> chunkAcceptedReaderProvider;

    private final Provider<ChunkRejectedReader> chunkRejectedReaderProvider;

    private final Provider<ChunkStartReader> chunkStartReaderProvider;

    private final Provider<ChunkFinishedReader> chunkFinishedReaderProvider;

    private final Provider<ScenarioDataReader> scenarioDataReaderProvider;

    private final Provider<ScenarioReceivedReader> scenarioReceivedReaderProvider;

    /**
     * Keeps the providers without calling them, so no reader is created until get runs.
     */
    public MessageDecoderFactory(
            Provider<ChunkReader> chunkReaderProvider,
            Provider<ChunkAcceptedReader> chunkAcceptedReaderProvider,
            Provider<ChunkRejectedReader> chunkRejectedReaderProvider,
            Provider<ChunkStartReader> chunkStartReaderProvider,
            Provider<ChunkFinishedReader> chunkFinishedReaderProvider,
            Provider<ScenarioDataReader> scenarioDataReaderProvider,
            Provider<ScenarioReceivedReader> scenarioReceivedReaderProvider) {
        this.chunkReaderProvider = chunkReaderProvider;
        this.chunkAcceptedReaderProvider = chunkAcceptedReaderProvider;
        this.chunkRejectedReaderProvider = chunkRejectedReaderProvider;
        this.chunkStartReaderProvider = chunkStartReaderProvider;
        this.chunkFinishedReaderProvider = chunkFinishedReaderProvider;
        this.scenarioDataReaderProvider = scenarioDataReaderProvider;
        this.scenarioReceivedReaderProvider = scenarioReceivedReaderProvider;
    }

    @Override
    public MessageDecoder get() {
        // The providers are called on each get, in the same order as the MessageDecoder
        // parameters. Because all seven types differ, a mismatched order would not compile.
        return newInstance(
                chunkReaderProvider.get(),
                chunkAcceptedReaderProvider.get(),
                chunkRejectedReaderProvider.get(),
                chunkStartReaderProvider.get(),
                chunkFinishedReaderProvider.get(),
                scenarioDataReaderProvider.get(),
                scenarioReceivedReaderProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor. It returns a new factory on every call
     * rather than a shared one, because this factory holds providers.
     */
    public static MessageDecoderFactory create(
            Provider<ChunkReader> chunkReaderProvider,
            Provider<ChunkAcceptedReader> chunkAcceptedReaderProvider,
            Provider<ChunkRejectedReader> chunkRejectedReaderProvider,
            Provider<ChunkStartReader> chunkStartReaderProvider,
            Provider<ChunkFinishedReader> chunkFinishedReaderProvider,
            Provider<ScenarioDataReader> scenarioDataReaderProvider,
            Provider<ScenarioReceivedReader> scenarioReceivedReaderProvider) {
        return new MessageDecoderFactory(
                chunkReaderProvider,
                chunkAcceptedReaderProvider,
                chunkRejectedReaderProvider,
                chunkStartReaderProvider,
                chunkFinishedReaderProvider,
                scenarioDataReaderProvider,
                scenarioReceivedReaderProvider);
    }

    /**
     * Builds a decoder directly from ready readers and bypasses the providers; get delegates here.
     */
    public static MessageDecoder newInstance(
            ChunkReader chunkReader,
            ChunkAcceptedReader chunkAcceptedReader,
            ChunkRejectedReader chunkRejectedReader,
            ChunkStartReader chunkStartReader,
            ChunkFinishedReader chunkFinishedReader,
            ScenarioDataReader scenarioDataReader,
            ScenarioReceivedReader scenarioReceivedReader) {
        return new MessageDecoder(
                chunkReader,
                chunkAcceptedReader,
                chunkRejectedReader,
                chunkStartReader,
                chunkFinishedReader,
                scenarioDataReader,
                scenarioReceivedReader);
    }
}
