package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for StopTimerDecoder. The reader takes no constructor arguments, so one shared
 * factory instance suffices, and each get() constructs a fresh reader.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StopTimerDecoderFactory implements Factory<StopTimerDecoder> {
  @Override
  public StopTimerDecoder get() {
    return newInstance();
  }

  public static StopTimerDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static StopTimerDecoder newInstance() {
    return new StopTimerDecoder();
  }

  private static final class InstanceHolder {
    private static final StopTimerDecoderFactory INSTANCE = new StopTimerDecoderFactory();
  }
}
