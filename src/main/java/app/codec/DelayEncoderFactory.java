/*
 * Creates DelayEncoder instances, which need no dependencies. create returns one shared factory
 * held in a nested class, which the JVM initializes once on the first call to create, while
 * provide builds a new encoder on every call.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class DelayEncoderFactory implements Factory<DelayEncoder> {
  @Override
  public DelayEncoder get() {
    return provide();
  }

  public DelayEncoder provide() {
    return newInstance();
  }

  public static DelayEncoderFactory create() {
    return DelayEncoderHolder.INSTANCE;
  }

  public static DelayEncoder newInstance() {
    return new DelayEncoder();
  }

  private static final class DelayEncoderHolder {
    static final DelayEncoderFactory INSTANCE = new DelayEncoderFactory();
  }
}
