/*
 * Builds ConnectEncoder instances for dependency injection from three providers. On each call,
 * provide pulls a WillEncoder, a Sequencer and a UserPropertiesEncoder from the providers and
 * hands them to newInstance, so whether those parts are shared depends on the providers, not on
 * this factory.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.codec.factory.Sequencer;
import payload.UserPropertiesEncoder;
import payload.WillEncoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ConnectEncoderFactory implements Factory<ConnectEncoder> {
  private final Provider<WillEncoder> willEncoderProvider;

  private final Provider<Sequencer> sequencerProvider;

  private final Provider<UserPropertiesEncoder> userPropertiesEncoderProvider;

  public ConnectEncoderFactory(Provider<WillEncoder> willEncoderProvider,
      Provider<Sequencer> sequencerProvider, Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    this.willEncoderProvider = willEncoderProvider;
    this.sequencerProvider = sequencerProvider;
    this.userPropertiesEncoderProvider = userPropertiesEncoderProvider;
  }

  @Override
  public ConnectEncoder get() {
    return provide();
  }

  public ConnectEncoder provide() {
    // The providers are read here rather than in the constructor, so a dependency is resolved only
    // when an encoder is requested.
    return newInstance(willEncoderProvider.get(), sequencerProvider.get(), userPropertiesEncoderProvider.get());
  }

  public static ConnectEncoderFactory create(Provider<WillEncoder> willEncoderProvider,
      Provider<Sequencer> sequencerProvider, Provider<UserPropertiesEncoder> userPropertiesEncoderProvider) {
    return new ConnectEncoderFactory(willEncoderProvider, sequencerProvider, userPropertiesEncoderProvider);
  }

  /**
   * Builds the encoder directly from ready instances without providers; the argument order follows
   * the ConnectEncoder constructor.
   */
  public static ConnectEncoder newInstance(WillEncoder willEncoder, Sequencer sequencer,
      UserPropertiesEncoder userPropertiesEncoder) {
    return new ConnectEncoder(willEncoder, sequencer, userPropertiesEncoder);
  }
}
