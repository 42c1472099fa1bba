package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import payload.PayloadEncoder;

/**
 * Dagger factory for PublishEncoder. Each provide call asks the payload-encoder provider again, so
 * sharing depends on that provider's scope.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class PublishEncoderFactory implements Factory<PublishEncoder> {
  private final Provider<PayloadEncoder> payloadEncoderProvider;

  public PublishEncoderFactory(Provider<PayloadEncoder> payloadEncoderProvider) {
    this.payloadEncoderProvider = payloadEncoderProvider;
  }

  @Override
  public PublishEncoder get() {
    return provide();
  }

  public PublishEncoder provide() {
    return newInstance(payloadEncoderProvider.get());
  }

  /**
   * Wraps the provider only; no dependency is resolved here.
   */
  public static PublishEncoderFactory create(Provider<PayloadEncoder> payloadEncoderProvider) {
    return new PublishEncoderFactory(payloadEncoderProvider);
  }

  public static PublishEncoder newInstance(PayloadEncoder payloadEncoder) {
    return new PublishEncoder(payloadEncoder);
  }
}
