/*
 * Dagger factory that builds ConnectDecoder instances from three providers. create only stores the
 * providers; createDecoder, reached through get, hands their resolved values to newDecoder, which
 * can also be called directly with ready instances. Whether two decoders share a collaborator is
 * decided by that provider's scope, not by this class.
 */
package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.UserPropertiesDecoder;
import app.settings.WillDecoder;

import hsw.decoder.state.DirectiveDecoder;

/**
 * get() resolves the three providers and builds a new decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ConnectDecoderFactory implements Factory<ConnectDecoder> {
  /**
   * Providers are stored instead of their values, so nothing is resolved when the factory is
   * constructed.
   */
  private final Provider<WillDecoder> willDecoderProvider;

  private final Provider<DirectiveDecoder> directiveDecoderProvider;

  private final Provider<UserPropertiesDecoder> userPropertiesDecoderProvider;

  /**
   * Parameter order must match create, which forwards its arguments positionally.
   */
  public ConnectDecoderFactory(Provider<WillDecoder> willDecoderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    this.willDecoderProvider = willDecoderProvider;
    this.directiveDecoderProvider = directiveDecoderProvider;
    this.userPropertiesDecoderProvider = userPropertiesDecoderProvider;
  }

  @Override
  public ConnectDecoder get() {
    return createDecoder();
  }

  public ConnectDecoder createDecoder() {
    // Argument order follows the ConnectDecoder constructor: will decoder, directive decoder,
    // user properties decoder.
    return newDecoder(willDecoderProvider.get(), directiveDecoderProvider.get(), userPropertiesDecoderProvider.get());
  }

  public static ConnectDecoderFactory create(Provider<WillDecoder> willDecoderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<UserPropertiesDecoder> userPropertiesDecoderProvider) {
    return new ConnectDecoderFactory(willDecoderProvider, directiveDecoderProvider, userPropertiesDecoderProvider);
  }

  /**
   * Bypasses the providers entirely; the caller supplies all three decoders.
   */
  public static ConnectDecoder newDecoder(WillDecoder willDecoder,
      DirectiveDecoder directiveDecoder, UserPropertiesDecoder userPropertiesDecoder) {
    return new ConnectDecoder(willDecoder, directiveDecoder, userPropertiesDecoder);
  }
}
