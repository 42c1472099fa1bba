/*
 * Dependency-injection factory for ForEncoder. It holds a provider of MessageEncoder and passes
 * the provider itself, not an encoder taken from it, into each new ForEncoder.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ForEncoderFactory implements Factory<ForEncoder> {
  private final Provider<MessageEncoder> encoderProvider;

  public ForEncoderFactory(Provider<MessageEncoder> encoderProvider) {
    this.encoderProvider = encoderProvider;
  }

  @Override
  public ForEncoder get() {
    return provide();
  }

  public ForEncoder provide() {
    // No get() is called on the provider here. The MessageEncoder is looked up only when the
    // ForEncoder sizes or writes, which lets MessageEncoder depend on ForEncoder in turn.
    return newInstance(encoderProvider);
  }

  public static ForEncoderFactory create(Provider<MessageEncoder> encoderProvider) {
    return new ForEncoderFactory(encoderProvider);
  }

  public static ForEncoder newInstance(javax.inject.Provider<MessageEncoder> encoderProvider) {
    return new ForEncoder(encoderProvider);
  }
}
