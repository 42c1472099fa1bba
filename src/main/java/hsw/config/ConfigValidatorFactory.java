/*
 * Factory for the dependency-free `ConfigValidator`. `create` always returns one shared factory
 * held in a holder class, while `get` and `newInstance` build a new validator on each call.
 */
package hsw.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConfigValidatorFactory implements Factory<ConfigValidator> {
    @Override
    public ConfigValidator get() {
        return newInstance();
    }

    public static ConfigValidatorFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ConfigValidator newInstance() {
        return new ConfigValidator();
    }

    /**
     * The JVM initialises this holder once, on first access from `create`.
     */
    private static final class InstanceHolder {
        static final ConfigValidatorFactory INSTANCE = new ConfigValidatorFactory();
    }
}
