package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * get() builds a new stateless decoder on every call.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class CounterDecoderFactory implements Factory<CounterDecoder> {
  @Override
  public CounterDecoder get() {
    return createDecoder();
  }

  public CounterDecoder createDecoder() {
    return newDecoder();
  }

  public static CounterDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static CounterDecoder newDecoder() {
    return new CounterDecoder();
  }

  /**
   * Holder idiom: the shared factory is created lazily on the first instance() call.
   */
  private static final class InstanceHolder {
    static final CounterDecoderFactory INSTANCE = new CounterDecoderFactory();
  }
}
