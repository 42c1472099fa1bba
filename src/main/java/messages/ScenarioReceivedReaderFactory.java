/*
 * Dagger factory for ScenarioReceivedReader, which needs no dependencies. create returns one
 * shared factory held in a holder class that the JVM initializes on first access. get delegates to
 * newInstance, so each call yields a new reader, and the scope exists only as metadata.
 */
package messages;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ScenarioReceivedReaderFactory implements Factory<ScenarioReceivedReader> {
    @Override
    public ScenarioReceivedReader get() {
        return newInstance();
    }

    public static ScenarioReceivedReaderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ScenarioReceivedReader newInstance() {
        return new ScenarioReceivedReader();
    }

    private static final class InstanceHolder {
        static final ScenarioReceivedReaderFactory INSTANCE = new ScenarioReceivedReaderFactory();
    }
}
