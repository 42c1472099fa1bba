package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for StartTimerDecoder. The reader takes no constructor arguments, so one shared
 * factory is enough, and each get() constructs a fresh reader.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StartTimerDecoderFactory implements Factory<StartTimerDecoder> {
  @Override
  public StartTimerDecoder get() {
    return newInstance();
  }

  public static StartTimerDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static StartTimerDecoder newInstance() {
    return new StartTimerDecoder();
  }

  private static final class InstanceHolder {
    private static final StartTimerDecoderFactory INSTANCE = new StartTimerDecoderFactory();
  }
}
