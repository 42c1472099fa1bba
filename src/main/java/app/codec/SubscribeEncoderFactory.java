package app.codec;

import payload.PayloadEncoder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies a SubscribeEncoder built from the injected PayloadEncoder. Each get() call constructs a
 * new instance, so any sharing is decided by the component's scoping.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class SubscribeEncoderFactory implements Factory<SubscribeEncoder> {
  private final Provider<PayloadEncoder> payloadProvider;

  public SubscribeEncoderFactory(Provider<PayloadEncoder> payloadProvider) {
    this.payloadProvider = payloadProvider;
  }

  @Override
  public SubscribeEncoder get() {
    // The provider is resolved on every call rather than at construction.
    return newInstance(payloadProvider.get());
  }

  public static SubscribeEncoderFactory create(Provider<PayloadEncoder> payloadProvider) {
    return new SubscribeEncoderFactory(payloadProvider);
  }

  public static SubscribeEncoder newInstance(PayloadEncoder payload) {
    return new SubscribeEncoder(payload);
  }
}
