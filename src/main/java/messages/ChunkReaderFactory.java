/*
 * Dagger factory for ChunkReader. The only factory instance sits in a lazily initialized holder
 * class returned by create. get calls newInstance, so no reader is cached here, and the scope is
 * kept only as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChunkReaderFactory implements Factory<ChunkReader> {
    @Override
    public ChunkReader get() {
        return newInstance();
    }

    public static ChunkReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ChunkReader newInstance() {
        return new ChunkReader();
    }

    private static final class InstanceHolder {
        static final ChunkReaderFactory INSTANCE = new ChunkReaderFactory();
    }
}
