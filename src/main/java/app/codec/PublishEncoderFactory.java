/*
 * Dependency-injection factory for PublishEncoder. It holds a UserPropertiesEncoder provider and,
 * on every get or provide call, builds a new PublishEncoder from that provider's current instance.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import payload.UserPropertiesEncoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class PublishEncoderFactory implements Factory<PublishEncoder> {
  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public PublishEncoderFactory(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public PublishEncoder get() {
    return provide();
  }

  public PublishEncoder provide() {
    return newInstance(userPropertiesEncoderProvider.get());
  }

  /**
   * Returns a new factory on each call because it carries a provider; the dependency-free
   * factories instead share one instance.
   */
  public static PublishEncoderFactory create(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new PublishEncoderFactory(userPropertiesEncoderProvider);
  }

  /**
   * Builds the encoder directly from a ready UserPropertiesEncoder, bypassing the provider.
   */
  public static PublishEncoder newInstance(UserPropertiesEncoder userPropertiesEncoder) {
    return new PublishEncoder(userPropertiesEncoder);
  }
}
