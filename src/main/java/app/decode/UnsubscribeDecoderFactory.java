package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.UserPropertiesDecoder;

/**
 * Dagger factory for UnsubscribeDecoder. It holds a Provider of UserPropertiesDecoder, so the
 * dependency is looked up on each get(), not once when the factory is created.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UnsubscribeDecoderFactory implements Factory<UnsubscribeDecoder> {
  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  public UnsubscribeDecoderFactory(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public UnsubscribeDecoder get() {
    return newInstance(userPropertiesDecoderProvider.get());
  }

  public static UnsubscribeDecoderFactory create(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new UnsubscribeDecoderFactory(userPropertiesDecoderProvider);
  }

  public static UnsubscribeDecoder newInstance(UserPropertiesDecoder userPropertiesDecoder) {
    return new UnsubscribeDecoder(userPropertiesDecoder);
  }
}
