/*
 * Makes Checksum objects with no constructor arguments. create returns a single factory held in a
 * nested class that the JVM initializes on first access, and each provide call constructs a new
 * Checksum through newInstance.
 */
package app.codec.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ChecksumFactory implements Factory<Checksum> {
  @Override
  public Checksum get() {
    return provide();
  }

  public Checksum provide() {
    return newInstance();
  }

  public static ChecksumFactory create() {
    return ChecksumHolder.INSTANCE;
  }

  public static Checksum newInstance() {
    return new Checksum();
  }

  private static final class ChecksumHolder {
    static final ChecksumFactory INSTANCE = new ChecksumFactory();
  }
}
