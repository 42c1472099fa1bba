/*
 * Dagger factory for RangeDecoder, which takes no dependencies. The factory is shared as one
 * instance through instance(), and every get call builds a new decoder, since nothing is cached.
 */
package hsw.decoder.state;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class RangeDecoderFactory implements Factory<RangeDecoder> {
  @Override
  public RangeDecoder get() {
    return createDecoder();
  }

  public RangeDecoder createDecoder() {
    return newDecoder();
  }

  public static RangeDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static RangeDecoder newDecoder() {
    return new RangeDecoder();
  }

  /**
   * Lazy holder: the factory is created when instance() first runs, and class initialisation makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    static final RangeDecoderFactory INSTANCE = new RangeDecoderFactory();
  }
}
