package app.codec;

import payload.PayloadEncoder;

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
   * Held as a provider so the PayloadEncoder is looked up on each get() rather than when the
   * factory is built.
   */
  private final Provider<PayloadEncoder> codecProvider;

  public UnsubscribeEncoderFactory(Provider<PayloadEncoder> codecProvider) {
    this.codecProvider = codecProvider;
  }

  @Override
  public UnsubscribeEncoder get() {
    return newInstance(codecProvider.get());
  }

  public static UnsubscribeEncoderFactory create(Provider<PayloadEncoder> codecProvider) {
    return new UnsubscribeEncoderFactory(codecProvider);
  }

  /**
   * Builds the encoder directly from an already resolved PayloadEncoder, with no provider lookup.
   */
  public static UnsubscribeEncoder newInstance(PayloadEncoder codec) {
    return new UnsubscribeEncoder(codec);
  }
}
