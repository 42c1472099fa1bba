/*
 * Dagger factory for ForDecoder; it forwards its ActionListDecoder provider as is rather than a
 * resolved instance.
 */
package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ForDecoderFactory implements Factory<ForDecoder> {
  /**
   * Never resolved inside this class.
   */
  private final Provider<ActionListDecoder> actionListProvider;

  public ForDecoderFactory(Provider<ActionListDecoder> actionListProvider) {
    this.actionListProvider = actionListProvider;
  }

  @Override
  public ForDecoder get() {
    return createDecoder();
  }

  public ForDecoder createDecoder() {
    // The provider is passed through unresolved, so lookup waits until a loop is decoded, as the
    // cycle with ActionListDecoder requires.
    return newDecoder(actionListProvider);
  }

  public static ForDecoderFactory create(Provider<ActionListDecoder> actionListProvider) {
    return new ForDecoderFactory(actionListProvider);
  }

  /**
   * Accepts javax.inject.Provider, the type ForDecoder stores; the dagger.internal.Provider field
   * can be passed here because it is a subtype.
   */
  public static ForDecoder newDecoder(javax.inject.Provider<ActionListDecoder> actionListProvider) {
    return new ForDecoder(actionListProvider);
  }
}
