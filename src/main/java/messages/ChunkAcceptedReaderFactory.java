/*
 * Dagger factory for ChunkAcceptedReader, which needs no dependencies. create returns one shared
 * factory held in a nested holder class that the JVM initializes on first access. get delegates to
 * newInstance, so every call builds a new reader, and the scope is only recorded as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChunkAcceptedReaderFactory implements Factory<ChunkAcceptedReader> {
    @Override
    public ChunkAcceptedReader get() {
        return newInstance();
    }

    public static ChunkAcceptedReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ChunkAcceptedReader newInstance() {
        return new ChunkAcceptedReader();
    }

    private static final class InstanceHolder {
        static final ChunkAcceptedReaderFactory INSTANCE = new ChunkAcceptedReaderFactory();
    }
}
