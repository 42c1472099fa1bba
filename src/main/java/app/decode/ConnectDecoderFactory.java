package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;
import app.settings.WillDecoder;

import hsw.decoder.state.DirectiveDecoder;

/**
 * get() resolves the three providers and builds a new decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ConnectDecoderFactory implements Factory<ConnectDecoder> {
  private final Provider<WillDecoder> willDecoderProvider;

  private final Provider<DirectiveDecoder> directiveDecoderProvider;

  private final Provider<Names> namesProvider;

  public ConnectDecoderFactory(Provider<WillDecoder> willDecoderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    this.willDecoderProvider = willDecoderProvider;
    this.directiveDecoderProvider = directiveDecoderProvider;
    this.namesProvider = namesProvider;
  }

  @Override
  public ConnectDecoder get() {
    return createDecoder();
  }

  public ConnectDecoder createDecoder() {
    // Argument order follows the ConnectDecoder constructor: property holder, directive decoder,
    // names.
    return newDecoder(willDecoderProvider.get(), directiveDecoderProvider.get(), namesProvider.get());
  }

  public static ConnectDecoderFactory create(Provider<WillDecoder> willDecoderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    return new ConnectDecoderFactory(willDecoderProvider, directiveDecoderProvider, namesProvider);
  }

  public static ConnectDecoder newDecoder(WillDecoder willDecoder,
      DirectiveDecoder directiveDecoder, Names names) {
    return new ConnectDecoder(willDecoder, directiveDecoder, names);
  }
}
