package payload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Supplies a PropertyEncoder wrapping a PayloadEncoder. A fresh PropertyEncoder is built on each
 * get().
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class PayloadWrapperFactory implements Factory<PropertyEncoder> {
  private final Provider<PayloadEncoder> codecProvider;

  public PayloadWrapperFactory(Provider<PayloadEncoder> codecProvider) {
    this.codecProvider = codecProvider;
  }

  @Override
  public PropertyEncoder get() {
    // The PayloadEncoder comes from the provider per call, so that dependency's scoping decides
    // whether instances are shared.
    return newInstance(codecProvider.get());
  }

  public static PayloadWrapperFactory create(Provider<PayloadEncoder> codecProvider) {
    return new PayloadWrapperFactory(codecProvider);
  }

  public static PropertyEncoder newInstance(PayloadEncoder codec) {
    return new PropertyEncoder(codec);
  }
}
