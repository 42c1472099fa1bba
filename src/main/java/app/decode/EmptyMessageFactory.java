package app.decode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for LabelDecoder. It has no dependencies, so one shared factory serves every
 * caller, and each get() builds a new decoder.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmptyMessageFactory implements Factory<LabelDecoder> {
  @Override
  public LabelDecoder get() {
    return newInstance();
  }

  public static EmptyMessageFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static LabelDecoder newInstance() {
    return new LabelDecoder();
  }

  // The holder class creates the shared factory on the first instance() call, and JVM class
  // initialization makes that happen exactly once.
  private static final class InstanceHolder {
    private static final EmptyMessageFactory INSTANCE = new EmptyMessageFactory();
  }
}
