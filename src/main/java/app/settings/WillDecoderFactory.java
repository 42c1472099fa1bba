package app.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for WillDecoder. It stores a Provider of UserPropertiesDecoder and resolves it on
 * each get(), so the holder receives whatever instance the UserPropertiesDecoder scope supplies.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WillDecoderFactory implements Factory<WillDecoder> {
  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  public WillDecoderFactory(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public WillDecoder get() {
    return newInstance(userPropertiesDecoderProvider.get());
  }

  public static WillDecoderFactory create(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new WillDecoderFactory(userPropertiesDecoderProvider);
  }

  public static WillDecoder newInstance(UserPropertiesDecoder userPropertiesDecoder) {
    return new WillDecoder(userPropertiesDecoder);
  }
}
