/*
 * Dependency-injection factory for EncodingContext, which it builds from five providers: a
 * MessageEncoder, a Timestamper, a Checksum, a Flags and a Sequencer. Each provide call reads
 * every provider once, in constructor-parameter order, and passes the results to newInstance. A
 * new context is made on each call, while the providers decide whether its parts are shared.
 */
package app.codec.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.codec.MessageEncoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class EncodingContextFactory implements Factory<EncodingContext> {
  private final Provider<MessageEncoder> encoderProvider;

  private final Provider<Timestamper> timestamperProvider;

  private final Provider<Checksum> checksumProvider;

  private final Provider<Flags> flagsProvider;

  private final Provider<Sequencer> sequencerProvider;

  public EncodingContextFactory(Provider<MessageEncoder> encoderProvider,
      Provider<Timestamper> timestamperProvider, Provider<Checksum> checksumProvider,
      Provider<Flags> flagsProvider, Provider<Sequencer> sequencerProvider) {
    this.encoderProvider = encoderProvider;
    this.timestamperProvider = timestamperProvider;
    this.checksumProvider = checksumProvider;
    this.flagsProvider = flagsProvider;
    this.sequencerProvider = sequencerProvider;
  }

  @Override
  public EncodingContext get() {
    return provide();
  }

  public EncodingContext provide() {
    return newInstance(encoderProvider.get(), timestamperProvider.get(), checksumProvider.get(), flagsProvider.get(), sequencerProvider.get());
  }

  public static EncodingContextFactory create(Provider<MessageEncoder> encoderProvider,
      Provider<Timestamper> timestamperProvider, Provider<Checksum> checksumProvider,
      Provider<Flags> flagsProvider, Provider<Sequencer> sequencerProvider) {
    // create returns a new factory on each call, because this factory carries providers rather
    // than a shared holder.
    return new EncodingContextFactory(encoderProvider, timestamperProvider, checksumProvider, flagsProvider, sequencerProvider);
  }

  /**
   * Takes ready instances in the same order as the EncodingContext constructor; the five
   * parameters have distinct types.
   */
  public static EncodingContext newInstance(MessageEncoder encoder, Timestamper timestamper,
      Checksum checksum, Flags flags, Sequencer sequencer) {
    return new EncodingContext(encoder, timestamper, checksum, flags, sequencer);
  }
}
