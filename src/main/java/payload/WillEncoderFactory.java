package payload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies a WillEncoder wrapping a UserPropertiesEncoder. A fresh WillEncoder is built on each
 * get().
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class WillEncoderFactory implements Factory<WillEncoder> {
  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public WillEncoderFactory(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public WillEncoder get() {
    // The UserPropertiesEncoder comes from the provider per call, so that dependency's scoping
    // decides whether instances are shared.
    return newInstance(userPropertiesEncoderProvider.get());
  }

  public static WillEncoderFactory create(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new WillEncoderFactory(userPropertiesEncoderProvider);
  }

  public static WillEncoder newInstance(UserPropertiesEncoder userPropertiesEncoder) {
    return new WillEncoder(userPropertiesEncoder);
  }
}
