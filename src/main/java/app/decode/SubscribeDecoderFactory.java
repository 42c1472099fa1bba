package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.UserPropertiesDecoder;

/**
 * Dagger factory for SubscribeDecoder. It keeps a Provider instead of a UserPropertiesDecoder
 * instance, so UserPropertiesDecoder is resolved on every get(), and scoping decides whether that
 * instance is shared.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubscribeDecoderFactory implements Factory<SubscribeDecoder> {
  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  public SubscribeDecoderFactory(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public SubscribeDecoder get() {
    return newInstance(userPropertiesDecoderProvider.get());
  }

  public static SubscribeDecoderFactory create(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new SubscribeDecoderFactory(userPropertiesDecoderProvider);
  }

  public static SubscribeDecoder newInstance(UserPropertiesDecoder userPropertiesDecoder) {
    return new SubscribeDecoder(userPropertiesDecoder);
  }
}
