package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.settings.Names;
import app.settings.PropertyHolder;

import hsw.decoder.state.DirectiveDecoder;

/**
 * get() resolves the three providers and builds a new decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ConnectDecoderFactory implements Factory<ConnectDecoder> {
  private final Provider<PropertyHolder> propertyHolderProvider;

  private final Provider<DirectiveDecoder> directiveDecoderProvider;

  private final Provider<Names> namesProvider;

  public ConnectDecoderFactory(Provider<PropertyHolder> propertyHolderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    this.propertyHolderProvider = propertyHolderProvider;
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
    return newDecoder(propertyHolderProvider.get(), directiveDecoderProvider.get(), namesProvider.get());
  }

  public static ConnectDecoderFactory create(Provider<PropertyHolder> propertyHolderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    return new ConnectDecoderFactory(propertyHolderProvider, directiveDecoderProvider, namesProvider);
  }

  public static ConnectDecoder newDecoder(PropertyHolder propertyHolder,
      DirectiveDecoder directiveDecoder, Names names) {
    return new ConnectDecoder(propertyHolder, directiveDecoder, names);
  }
}
