/*
 * Dagger factory for DirectiveDecoder, which takes no dependencies. The factory is a single
 * instance reached through instance(), and each get or createDecoder call constructs a fresh
 * decoder.
 */
package hsw.decoder.state;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DirectiveDecoderFactory implements Factory<DirectiveDecoder> {
  @Override
  public DirectiveDecoder get() {
    return createDecoder();
  }

  public DirectiveDecoder createDecoder() {
    return newDecoder();
  }

  public static DirectiveDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static DirectiveDecoder newDecoder() {
    return new DirectiveDecoder();
  }

  /**
   * Holder class initialised on first use of instance(), giving lazy, lock-free creation of the
   * single factory.
   */
  private static final class InstanceHolder {
    static final DirectiveDecoderFactory INSTANCE = new DirectiveDecoderFactory();
  }
}
