/*
 * Dagger factory for TopicDecoder, which takes no dependencies. The factory is shared through
 * instance(), and every get call builds a new decoder.
 */
package hsw.decoder.state;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class TopicDecoderFactory implements Factory<TopicDecoder> {
  @Override
  public TopicDecoder get() {
    return createDecoder();
  }

  public TopicDecoder createDecoder() {
    return newDecoder();
  }

  public static TopicDecoderFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static TopicDecoder newDecoder() {
    return new TopicDecoder();
  }

  /**
   * Holder class initialised on the first instance() call, giving lazy, thread-safe creation of
   * the single factory.
   */
  private static final class InstanceHolder {
    static final TopicDecoderFactory INSTANCE = new TopicDecoderFactory();
  }
}
