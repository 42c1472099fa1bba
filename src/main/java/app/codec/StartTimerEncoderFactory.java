/*
 * Supplies StartTimerEncoder instances without dependencies. create returns the one factory kept
 * in a lazily loaded nested holder class, get delegates to provide, and provide calls newInstance
 * to make a new encoder each time.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class StartTimerEncoderFactory implements Factory<StartTimerEncoder> {
  @Override
  public StartTimerEncoder get() {
    return provide();
  }

  public StartTimerEncoder provide() {
    return newInstance();
  }

  public static StartTimerEncoderFactory create() {
    return StartTimerEncoderHolder.INSTANCE;
  }

  public static StartTimerEncoder newInstance() {
    return new StartTimerEncoder();
  }

  private static final class StartTimerEncoderHolder {
    static final StartTimerEncoderFactory INSTANCE = new StartTimerEncoderFactory();
  }
}
