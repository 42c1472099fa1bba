package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class LazyDecoderFactory implements Factory<LazyDecoder> {
  private final Provider<ActionListDecoder> actionListProvider;

  public LazyDecoderFactory(Provider<ActionListDecoder> actionListProvider) {
    this.actionListProvider = actionListProvider;
  }

  @Override
  public LazyDecoder get() {
    return createDecoder();
  }

  public LazyDecoder createDecoder() {
    // The provider is passed through unresolved, so lookup waits until a loop is decoded, as the
    // cycle with ActionListDecoder requires.
    return newDecoder(actionListProvider);
  }

  public static LazyDecoderFactory create(Provider<ActionListDecoder> actionListProvider) {
    return new LazyDecoderFactory(actionListProvider);
  }

  public static LazyDecoder newDecoder(javax.inject.Provider<ActionListDecoder> actionListProvider) {
    return new LazyDecoder(actionListProvider);
  }
}
