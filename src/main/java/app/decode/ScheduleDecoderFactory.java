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
public final class ScheduleDecoderFactory implements Factory<ScheduleDecoder> {
  private final Provider<PropertyHolder> propertyHolderProvider;

  private final Provider<DirectiveDecoder> directiveDecoderProvider;

  private final Provider<Names> namesProvider;

  public ScheduleDecoderFactory(Provider<PropertyHolder> propertyHolderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    this.propertyHolderProvider = propertyHolderProvider;
    this.directiveDecoderProvider = directiveDecoderProvider;
    this.namesProvider = namesProvider;
  }

  @Override
  public ScheduleDecoder get() {
    return createDecoder();
  }

  public ScheduleDecoder createDecoder() {
    // Argument order follows the ScheduleDecoder constructor: property holder, directive decoder,
    // names.
    return newDecoder(propertyHolderProvider.get(), directiveDecoderProvider.get(), namesProvider.get());
  }

  public static ScheduleDecoderFactory create(Provider<PropertyHolder> propertyHolderProvider,
      Provider<DirectiveDecoder> directiveDecoderProvider, Provider<Names> namesProvider) {
    return new ScheduleDecoderFactory(propertyHolderProvider, directiveDecoderProvider, namesProvider);
  }

  public static ScheduleDecoder newDecoder(PropertyHolder propertyHolder,
      DirectiveDecoder directiveDecoder, Names names) {
    return new ScheduleDecoder(propertyHolder, directiveDecoder, names);
  }
}
