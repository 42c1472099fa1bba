/*
 * Creates ReceiveEncoder instances, which take no dependencies. create hands out a single factory
 * stored in a nested holder class, which the JVM initializes once on first use, and each provide
 * or get call still builds a new encoder.
 */
package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ReceiveEncoderFactory implements Factory<ReceiveEncoder> {
  @Override
  public ReceiveEncoder get() {
    return provide();
  }

  public ReceiveEncoder provide() {
    return newInstance();
  }

  public static ReceiveEncoderFactory create() {
    return ReceiveEncoderHolder.INSTANCE;
  }

  public static ReceiveEncoder newInstance() {
    return new ReceiveEncoder();
  }

  private static final class ReceiveEncoderHolder {
    static final ReceiveEncoderFactory INSTANCE = new ReceiveEncoderFactory();
  }
}
