package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import payload.PayloadEncoder;

/**
 * Dagger factory for DisconnectEncoder. Each provide call asks the payload-encoder provider again,
 * so sharing depends on that provider's scope.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DisconnectEncoderFactory implements Factory<DisconnectEncoder> {
  private final Provider<PayloadEncoder> payloadEncoderProvider;

  public DisconnectEncoderFactory(Provider<PayloadEncoder> payloadEncoderProvider) {
    this.payloadEncoderProvider = payloadEncoderProvider;
  }

  @Override
  public DisconnectEncoder get() {
    return provide();
  }

  public DisconnectEncoder provide() {
    return newInstance(payloadEncoderProvider.get());
  }

  /**
   * Wraps the provider only; no dependency is resolved here.
   */
  public static DisconnectEncoderFactory create(Provider<PayloadEncoder> payloadEncoderProvider) {
    return new DisconnectEncoderFactory(payloadEncoderProvider);
  }

  public static DisconnectEncoder newInstance(PayloadEncoder payloadEncoder) {
    return new DisconnectEncoder(payloadEncoder);
  }
}
