/*
 * Dependency-injection factory for DisconnectEncoder. It keeps a provider of UserPropertiesEncoder
 * and, each time get or provide is called, asks that provider for an instance and builds a new
 * encoder around it.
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
public final class DisconnectEncoderFactory implements Factory<DisconnectEncoder> {
  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public DisconnectEncoderFactory(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public DisconnectEncoder get() {
    return provide();
  }

  public DisconnectEncoder provide() {
    return newInstance(userPropertiesEncoderProvider.get());
  }

  /**
   * Unlike the dependency-free factories, this one is not cached; each call to create returns a
   * new factory wrapping the given provider.
   */
  public static DisconnectEncoderFactory create(Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new DisconnectEncoderFactory(userPropertiesEncoderProvider);
  }

  public static DisconnectEncoder newInstance(UserPropertiesEncoder userPropertiesEncoder) {
    return new DisconnectEncoder(userPropertiesEncoder);
  }
}
