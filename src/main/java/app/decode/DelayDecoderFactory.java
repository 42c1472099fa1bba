/*
 * Dagger factory for DelayDecoder, which takes no dependencies. One factory instance is shared
 * through a holder class, while every get call still builds a new decoder.
 */
package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DelayDecoderFactory implements Factory<DelayDecoder> {
  @Override
  public DelayDecoder get() {
    return createDecoder();
  }

  public DelayDecoder createDecoder() {
    return newDecoder();
  }

  public static DelayDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static DelayDecoder newDecoder() {
    return new DelayDecoder();
  }

  /**
   * The holder class is initialised on the first call to instance(), which gives thread-safe lazy
   * creation without locking.
   */
  private static final class InstanceHolder {
    static final DelayDecoderFactory INSTANCE = new DelayDecoderFactory();
  }
}
