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
public final class PublishDecoderFactory implements Factory<PublishDecoder> {
  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  public PublishDecoderFactory(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public PublishDecoder get() {
    return createDecoder();
  }

  public PublishDecoder createDecoder() {
    // UserPropertiesDecoder is looked up when the decoder is built, not when the factory is.
    return newDecoder(userPropertiesDecoderProvider.get());
  }

  public static PublishDecoderFactory create(Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new PublishDecoderFactory(userPropertiesDecoderProvider);
  }

  public static PublishDecoder newDecoder(UserPropertiesDecoder userPropertiesDecoder) {
    return new PublishDecoder(userPropertiesDecoder);
  }
}
