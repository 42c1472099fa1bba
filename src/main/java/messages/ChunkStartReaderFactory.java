/*
 * Dagger factory for ChunkStartReader, which needs no dependencies. create returns one factory
 * stored in a holder class that the JVM initializes lazily. get builds a new reader through
 * newInstance every time, and the scope is recorded only as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChunkStartReaderFactory implements Factory<ChunkStartReader> {
    @Override
    public ChunkStartReader get() {
        return newInstance();
    }

    public static ChunkStartReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ChunkStartReader newInstance() {
        return new ChunkStartReader();
    }

    private static final class InstanceHolder {
        static final ChunkStartReaderFactory INSTANCE = new ChunkStartReaderFactory();
    }
}
