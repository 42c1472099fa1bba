/*
 * Dagger factory that creates a new TopicFilterGenerators on every get or provide call, so keeping
 * one instance per swarm-instance scope is up to the component using it; the factory itself is a
 * lazily created singleton.
 */
package app.filter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
public final class TopicFilterGeneratorsFactory implements Factory<TopicFilterGenerators> {
    @Override
    public TopicFilterGenerators get() {
        return provide();
    }

    public TopicFilterGenerators provide() {
        return createGenerator();
    }

    public static TopicFilterGeneratorsFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static TopicFilterGenerators createGenerator() {
        return new TopicFilterGenerators();
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes that creation happen
         * once even across threads.
         */
        static final TopicFilterGeneratorsFactory INSTANCE = new TopicFilterGeneratorsFactory();
    }
}
