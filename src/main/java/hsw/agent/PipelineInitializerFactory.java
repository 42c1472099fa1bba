/*
 * Supplies PipelineInitializer instances to Dagger by resolving the encoder, decoder, handshake
 * handler and scenario receiver providers and passing them to the constructor. Unlike
 * CommanderListenerFactory, this factory resolves every dependency in get(). The initializer
 * therefore holds concrete handler instances, which it then adds to every channel it initializes.
 */
package hsw.agent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.encode.CompositeWriter;
import messages.MessageDecoder;

@ScopeMetadata("com.hivemq.swarm.remote.ioc.annotations.SwarmInstanceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PipelineInitializerFactory implements Factory<PipelineInitializer> {
  private final Provider<CompositeWriter> messageEncoderProvider;

  private final Provider<MessageDecoder> messageDecoderProvider;

  private final Provider<AgentHandshakeHandler> agentHandshakeHandlerProvider;

  private final Provider<ScenarioReceiver> scenarioReceiverProvider;

  public PipelineInitializerFactory(Provider<CompositeWriter> messageEncoderProvider,
      Provider<MessageDecoder> messageDecoderProvider,
      Provider<AgentHandshakeHandler> agentHandshakeHandlerProvider,
      Provider<ScenarioReceiver> scenarioReceiverProvider) {
    this.messageEncoderProvider = messageEncoderProvider;
    this.messageDecoderProvider = messageDecoderProvider;
    this.agentHandshakeHandlerProvider = agentHandshakeHandlerProvider;
    this.scenarioReceiverProvider = scenarioReceiverProvider;
  }

  @Override
  public PipelineInitializer get() {
    // Each call resolves all four providers. Whether the handshake handler and scenario receiver
    // are the same objects across calls depends on how the surrounding component scopes them.
    return newInstance(messageEncoderProvider.get(), messageDecoderProvider.get(), agentHandshakeHandlerProvider.get(), scenarioReceiverProvider.get());
  }

  public static PipelineInitializerFactory create(Provider<CompositeWriter> messageEncoderProvider,
      Provider<MessageDecoder> messageDecoderProvider,
      Provider<AgentHandshakeHandler> agentHandshakeHandlerProvider,
      Provider<ScenarioReceiver> scenarioReceiverProvider) {
    return new PipelineInitializerFactory(messageEncoderProvider, messageDecoderProvider, agentHandshakeHandlerProvider, scenarioReceiverProvider);
  }

  // Used by get() and available for building an initializer without providers. The returned
  // initializer places these exact handler instances into every channel pipeline it sets up.
  public static PipelineInitializer newInstance(CompositeWriter messageEncoder,
      MessageDecoder messageDecoder, AgentHandshakeHandler agentHandshakeHandler,
      ScenarioReceiver scenarioReceiver) {
    return new PipelineInitializer(messageEncoder, messageDecoder, agentHandshakeHandler, scenarioReceiver);
  }
}
