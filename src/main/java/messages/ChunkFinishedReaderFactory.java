/*
 * Dagger factory for ChunkFinishedReader, which needs no dependencies. create hands out one
 * factory that lives in a holder class the JVM initializes lazily. get and newInstance build a
 * fresh reader on every call, and the scope appears only as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChunkFinishedReaderFactory implements Factory<ChunkFinishedReader> {
    @Override
    public ChunkFinishedReader get() {
        return newInstance();
    }

    public static ChunkFinishedReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ChunkFinishedReader newInstance() {
        return new ChunkFinishedReader();
    }

    private static final class InstanceHolder {
        static final ChunkFinishedReaderFactory INSTANCE = new ChunkFinishedReaderFactory();
    }
}
