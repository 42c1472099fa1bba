/*
 * Creates Timestamper objects for injection. No arguments are needed, so create returns one
 * factory stored in a nested holder initialized on first access, while provide and get construct a
 * new Timestamper on every call.
 */
package app.codec.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class TimestamperFactory implements Factory<Timestamper> {
  @Override
  public Timestamper get() {
    return provide();
  }

  public Timestamper provide() {
    return newInstance();
  }

  public static TimestamperFactory create() {
    return TimestamperHolder.INSTANCE;
  }

  public static Timestamper newInstance() {
    return new Timestamper();
  }

  private static final class TimestamperHolder {
    static final TimestamperFactory INSTANCE = new TimestamperFactory();
  }
}
