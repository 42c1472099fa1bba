/*
 * Dagger factory for SessionDecoder, which takes no dependencies. The factory is shared through
 * instance(), and each get or createDecoder call constructs a new decoder.
 */
package hsw.decoder.state;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class SessionDecoderFactory implements Factory<SessionDecoder> {
  @Override
  public SessionDecoder get() {
    return createDecoder();
  }

  public SessionDecoder createDecoder() {
    return newDecoder();
  }

  public static SessionDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionDecoder newDecoder() {
    return new SessionDecoder();
  }

  /**
   * Holder class created on the first instance() call, so the single factory is built lazily and
   * thread-safely without locks.
   */
  private static final class InstanceHolder {
    static final SessionDecoderFactory INSTANCE = new SessionDecoderFactory();
  }
}
