/*
 * Produces Flags objects, which need no arguments. create returns one shared factory from a nested
 * holder class initialized on first access, and provide builds a new Flags on each call through
 * newInstance.
 */
package app.codec.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class FlagsFactory implements Factory<Flags> {
  @Override
  public Flags get() {
    return provide();
  }

  public Flags provide() {
    return newInstance();
  }

  public static FlagsFactory create() {
    return FlagsHolder.INSTANCE;
  }

  public static Flags newInstance() {
    return new Flags();
  }

  private static final class FlagsHolder {
    static final FlagsFactory INSTANCE = new FlagsFactory();
  }
}
