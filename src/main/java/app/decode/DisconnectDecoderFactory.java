package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.UserPropertiesDecoder;

/**
 * get() resolves the userPropertiesDecoder provider and builds a new decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DisconnectDecoderFactory implements Factory<DisconnectDecoder> {
  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  public DisconnectDecoderFactory(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public DisconnectDecoder get() {
    return createDecoder();
  }

  public DisconnectDecoder createDecoder() {
    // UserPropertiesDecoder is looked up when the decoder is built, not when the factory is.
    return newDecoder(userPropertiesDecoderProvider.get());
  }

  public static DisconnectDecoderFactory create(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new DisconnectDecoderFactory(userPropertiesDecoderProvider);
  }

  public static DisconnectDecoder newDecoder(UserPropertiesDecoder userPropertiesDecoder) {
    return new DisconnectDecoder(userPropertiesDecoder);
  }
}
