/*
 * Dagger factory that creates a new TopicNameGenerators on each get or provide call; the factory
 * is a lazily created singleton, and one instance per swarm-instance scope depends on the
 * component that uses it.
 */
package app.naming;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
public final class TopicNameGeneratorsFactory implements Factory<TopicNameGenerators> {
    @Override
    public TopicNameGenerators get() {
        return provide();
    }

    public TopicNameGenerators provide() {
        return createGenerator();
    }

    public static TopicNameGeneratorsFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static TopicNameGenerators createGenerator() {
        return new TopicNameGenerators();
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes that happen once even
         * across threads.
         */
        static final TopicNameGeneratorsFactory INSTANCE = new TopicNameGeneratorsFactory();
    }
}
