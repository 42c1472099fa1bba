package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for ReceiveDecoder. It has no dependencies, so one shared factory serves every
 * caller, and each get() builds a new decoder.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReceiveDecoderFactory implements Factory<ReceiveDecoder> {
  @Override
  public ReceiveDecoder get() {
    return newInstance();
  }

  public static ReceiveDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static ReceiveDecoder newInstance() {
    return new ReceiveDecoder();
  }

  // The holder class creates the shared factory on the first instance() call, and JVM class
  // initialization makes that happen exactly once.
  private static final class InstanceHolder {
    private static final ReceiveDecoderFactory INSTANCE = new ReceiveDecoderFactory();
  }
}
