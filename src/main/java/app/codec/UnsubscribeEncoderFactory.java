package app.codec;

import payload.UserPropertiesEncoder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class UnsubscribeEncoderFactory implements Factory<UnsubscribeEncoder> {
  /**
   * Held as a provider so the UserPropertiesEncoder is looked up on each get() rather than when the
   * factory is built.
   */
  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public UnsubscribeEncoderFactory(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public UnsubscribeEncoder get() {
    return newInstance(userPropertiesEncoderProvider.get());
  }

  public static UnsubscribeEncoderFactory create(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new UnsubscribeEncoderFactory(userPropertiesEncoderProvider);
  }

  /**
   * Builds the encoder directly from an already resolved UserPropertiesEncoder, with no provider
   * lookup.
   */
  public static UnsubscribeEncoder newInstance(UserPropertiesEncoder userPropertiesEncoder) {
    return new UnsubscribeEncoder(userPropertiesEncoder);
  }
}
