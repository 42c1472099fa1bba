/*
 * Supplies StopTimerEncoder instances, which need no arguments. create returns a single factory
 * from a nested holder class that the JVM initializes on first access, and provide, reached
 * through get, makes a new encoder on every call.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class StopTimerEncoderFactory implements Factory<StopTimerEncoder> {
  @Override
  public StopTimerEncoder get() {
    return provide();
  }

  public StopTimerEncoder provide() {
    return newInstance();
  }

  public static StopTimerEncoderFactory create() {
    return StopTimerEncoderHolder.INSTANCE;
  }

  public static StopTimerEncoder newInstance() {
    return new StopTimerEncoder();
  }

  private static final class StopTimerEncoderHolder {
    static final StopTimerEncoderFactory INSTANCE = new StopTimerEncoderFactory();
  }
}
