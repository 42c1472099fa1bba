/*
 * Provides Sequencer instances with no dependencies. create returns the single factory in a nested
 * holder class that the JVM initializes on first use, and each get or provide call creates a
 * separate Sequencer through newInstance.
 */
package app.codec.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class SequencerFactory implements Factory<Sequencer> {
  @Override
  public Sequencer get() {
    return provide();
  }

  public Sequencer provide() {
    return newInstance();
  }

  public static SequencerFactory create() {
    return SequencerHolder.INSTANCE;
  }

  public static Sequencer newInstance() {
    return new Sequencer();
  }

  private static final class SequencerHolder {
    static final SequencerFactory INSTANCE = new SequencerFactory();
  }
}
