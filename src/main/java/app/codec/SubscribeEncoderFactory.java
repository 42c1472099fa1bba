/*
 * Supplies SubscribeEncoder instances to the dependency graph. get() resolves the held
 * UserPropertiesEncoder provider and hands the result to the static newInstance, which only calls
 * the SubscribeEncoder constructor.
 */
package app.codec;

import payload.UserPropertiesEncoder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies a SubscribeEncoder built from the injected UserPropertiesEncoder. Each get() call
 * constructs a new instance, so any sharing is decided by the component's scoping.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class SubscribeEncoderFactory implements Factory<SubscribeEncoder> {
  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public SubscribeEncoderFactory(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public SubscribeEncoder get() {
    return newInstance(userPropertiesEncoderProvider.get());
  }

  /**
   * Only wraps the provider; nothing is resolved until get() is called.
   */
  public static SubscribeEncoderFactory create(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new SubscribeEncoderFactory(userPropertiesEncoderProvider);
  }

  /**
   * Resolves no dependency here, so the caller must pass an encoder that is already built.
   */
  public static SubscribeEncoder newInstance(UserPropertiesEncoder userPropertiesEncoder) {
    return new SubscribeEncoder(userPropertiesEncoder);
  }
}
