/*
 * Dagger factory for ChunkRejectedReader, which needs no dependencies. create returns a single
 * shared factory kept in a holder class that the JVM initializes on first use. Each get goes
 * through newInstance and returns a new reader, and the scope is metadata only.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChunkRejectedReaderFactory implements Factory<ChunkRejectedReader> {
    @Override
    public ChunkRejectedReader get() {
        return newInstance();
    }

    public static ChunkRejectedReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ChunkRejectedReader newInstance() {
        return new ChunkRejectedReader();
    }

    private static final class InstanceHolder {
        static final ChunkRejectedReaderFactory INSTANCE = new ChunkRejectedReaderFactory();
    }
}
