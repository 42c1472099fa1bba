package app.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for UserPropertiesDecoder. It has no dependencies, so one lazily created shared
 * factory serves all callers, and each get() returns a new UserPropertiesDecoder.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserPropertiesDecoderFactory implements Factory<UserPropertiesDecoder> {
  @Override
  public UserPropertiesDecoder get() {
    return newInstance();
  }

  public static UserPropertiesDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static UserPropertiesDecoder newInstance() {
    return new UserPropertiesDecoder();
  }

  private static final class InstanceHolder {
    private static final UserPropertiesDecoderFactory INSTANCE = new UserPropertiesDecoderFactory();
  }
}
