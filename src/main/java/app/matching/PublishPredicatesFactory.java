/*
 * Dagger factory that creates a new PublishPredicates on each get or provide call; the factory is
 * a lazily created singleton, and scoping the predicates to one swarm instance is left to the
 * component using it.
 */
package app.matching;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
public final class PublishPredicatesFactory implements Factory<PublishPredicates> {
    @Override
    public PublishPredicates get() {
        return provide();
    }

    public PublishPredicates provide() {
        return createMatcher();
    }

    public static PublishPredicatesFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static PublishPredicates createMatcher() {
        return new PublishPredicates();
    }

    private static final class InstanceHolder {
        static final PublishPredicatesFactory INSTANCE = new PublishPredicatesFactory();
    }
}
