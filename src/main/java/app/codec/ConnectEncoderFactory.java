package app.codec;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.codec.factory.Sequencer;
import payload.PayloadEncoder;
import payload.PropertyEncoder;

/**
 * Dagger factory for ConnectEncoder. Each provide call resolves all three dependencies again.
 */
@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
public final class ConnectEncoderFactory implements Factory<ConnectEncoder> {
  private final Provider<PropertyEncoder> propertyEncoderProvider;

  private final Provider<Sequencer> sequencerProvider;

  private final Provider<PayloadEncoder> payloadEncoderProvider;

  public ConnectEncoderFactory(Provider<PropertyEncoder> propertyEncoderProvider,
      Provider<Sequencer> sequencerProvider, Provider<PayloadEncoder> payloadEncoderProvider) {
    this.propertyEncoderProvider = propertyEncoderProvider;
    this.sequencerProvider = sequencerProvider;
    this.payloadEncoderProvider = payloadEncoderProvider;
  }

  @Override
  public ConnectEncoder get() {
    return provide();
  }

  /**
   * Arguments follow the constructor: property encoder, sequencer, payload encoder.
   */
  public ConnectEncoder provide() {
    return newInstance(propertyEncoderProvider.get(), sequencerProvider.get(), payloadEncoderProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until provide runs.
   */
  public static ConnectEncoderFactory create(Provider<PropertyEncoder> propertyEncoderProvider,
      Provider<Sequencer> sequencerProvider, Provider<PayloadEncoder> payloadEncoderProvider) {
    return new ConnectEncoderFactory(propertyEncoderProvider, sequencerProvider, payloadEncoderProvider);
  }

  public static ConnectEncoder newInstance(PropertyEncoder propertyEncoder, Sequencer sequencer,
      PayloadEncoder payloadEncoder) {
    return new ConnectEncoder(propertyEncoder, sequencer, payloadEncoder);
  }
}
