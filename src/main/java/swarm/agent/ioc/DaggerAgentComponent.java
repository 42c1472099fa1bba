/*
 * Implements AgentComponent by wiring providers for the whole agent object graph. A builder
 * collects five instances, and the component constructor registers factories in three stages,
 * where later stages reference providers set by earlier ones. Construction only links providers;
 * the agent objects themselves are built lazily once getCommanderListener() runs, and DoubleCheck
 * providers keep one instance of each cached binding for the component's lifetime. Two dependency
 * cycles, one among the encoders and one among the decoders, are closed with DelegateFactory
 * placeholders.
 */
package swarm.agent.ioc;

import com.hivemq.commons.rate.limiter.RateLimiter;
import com.hivemq.swarm.extension.sdk.ExtensionRegistry;
import dagger.internal.DaggerGenerated;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import hsw.agent.AgentHandshakeHandler;
import hsw.agent.AgentHandshakeHandlerFactory;
import hsw.agent.CommanderListener;
import hsw.agent.CommanderListenerFactory;
import hsw.agent.PipelineInitializer;
import hsw.agent.PipelineInitializerFactory;
import hsw.agent.ScenarioReceiver;
import hsw.agent.ScenarioReceiverFactory;
import hsw.clientid.ClientIdentifierCache;
import hsw.clientid.ClientIdentifierCacheFactory;
import app.codec.ConnectEncoder;
import app.codec.ConnectEncoderFactory;
import app.codec.DelayEncoder;
import app.codec.DelayEncoderFactory;
import app.codec.DisconnectEncoder;
import app.codec.DisconnectEncoderFactory;
import app.codec.ForEncoder;
import app.codec.ForEncoderFactory;
import app.codec.MessageEncoder;
import app.codec.MessageEncoderFactory;
import app.codec.PublishEncoder;
import app.codec.PublishEncoderFactory;
import app.codec.ReceiveEncoder;
import app.codec.ReceiveEncoderFactory;
import app.codec.StartTimerEncoder;
import app.codec.StartTimerEncoderFactory;
import app.codec.StopTimerEncoder;
import app.codec.StopTimerEncoderFactory;
import app.codec.SubscribeEncoder;
import app.codec.SubscribeEncoderFactory;
import app.codec.UnsubscribeEncoder;
import app.codec.UnsubscribeEncoderFactory;
import app.commander2.CommunicationEndpoint;
import hsw.config.RuntimeConfiguration;
import app.decode.ActionListDecoder;
import app.decode.ActionListDecoderFactory;
import app.decode.DisconnectDecoder;
import app.decode.DisconnectDecoderFactory;
import app.decode.SubscribeDecoder;
import app.decode.SubscribeDecoderFactory;
import app.decode.DelayDecoder;
import app.decode.DelayDecoderFactory;
import app.decode.ReceiveDecoder;
import app.decode.ReceiveDecoderFactory;
import app.decode.ForDecoder;
import app.decode.ForDecoderFactory;
import app.decode.UnsubscribeDecoder;
import app.decode.UnsubscribeDecoderFactory;
import app.decode.ConnectDecoder;
import app.decode.ConnectDecoderFactory;
import app.decode.PublishDecoder;
import app.decode.PublishDecoderFactory;
import app.decode.StartTimerDecoder;
import app.decode.StartTimerDecoderFactory;
import app.decode.StopTimerDecoder;
import app.decode.StopTimerDecoderFactory;
import hsw.decoder.state.DirectiveDecoder;
import hsw.decoder.state.DirectiveDecoderFactory;
import hsw.decoder.state.RangeDecoder;
import hsw.decoder.state.RangeDecoderFactory;
import hsw.decoder.state.ScenarioDecoder;
import hsw.decoder.state.ScenarioDecoderFactory;
import hsw.decoder.state.SessionDecoder;
import hsw.decoder.state.SessionDecoderFactory;
import hsw.decoder.state.TopicDecoder;
import hsw.decoder.state.TopicDecoderFactory;
import app.encode.ScenarioDataWriter;
import app.encode.ScenarioDataWriterFactory;
import app.encode.ChunkStartWriter;
import app.encode.ChunkStartWriterFactory;
import app.encode.ChunkWriter;
import app.encode.ChunkWriterFactory;
import app.encode.CompositeWriter;
import app.encode.CompositeWriterFactory;
import app.encode.ChunkRejectedWriter;
import app.encode.ChunkRejectedWriterFactory;
import app.encode.ChunkFinishedWriter;
import app.encode.ChunkFinishedWriterFactory;
import app.encode.ChunkAcceptedWriter;
import app.encode.ChunkAcceptedWriterFactory;
import app.encode.ScenarioReceivedWriter;
import app.encode.ScenarioReceivedWriterFactory;
import app.filter.TopicFilterGeneratorsFactory;
import app.filter.TopicFilterGenerators;
import app.codec.factory.Checksum;
import app.codec.factory.ChecksumFactory;
import app.codec.factory.EncodingContext;
import app.codec.factory.Flags;
import app.codec.factory.FlagsFactory;
import app.codec.factory.EncodingContextFactory;
import app.codec.factory.Sequencer;
import app.codec.factory.SequencerFactory;
import app.codec.factory.Timestamper;
import app.codec.factory.TimestamperFactory;
import app.matching.PublishPredicates;
import app.matching.PublishPredicatesFactory;
import messages.ChunkAcceptedReader;
import messages.ChunkAcceptedReaderFactory;
import messages.ChunkFinishedReader;
import messages.ChunkFinishedReaderFactory;
import messages.ChunkReader;
import messages.ChunkReaderFactory;
import messages.ChunkRejectedReader;
import messages.ChunkRejectedReaderFactory;
import messages.ChunkStartReader;
import messages.ChunkStartReaderFactory;
import messages.MessageDecoder;
import messages.MessageDecoderFactory;
import messages.ScenarioDataReader;
import messages.ScenarioDataReaderFactory;
import messages.ScenarioReceivedReader;
import messages.ScenarioReceivedReaderFactory;
import app.metrics.AgentMetrics;
import app.mqtt.AgentContext;
import app.mqtt.AgentContextFactory;
import app.naming.TopicNameGeneratorsFactory;
import app.naming.TopicNameGenerators;
import hsw.payload.PayloadGeneratorFactory;
import hsw.payload.PayloadGeneratorFactoryProvider;
import registry.di.ExtensionRegistryFactory;
import registry.di.RegistryModule;
import app.rest.JettyServerHost;
import app.scenario.ScenarioHolder;
import app.scenario.ScenarioHolderFactory;
import payload.UserPropertiesEncoder;
import payload.UserPropertiesEncoderFactory;
import payload.WillEncoderFactory;
import payload.WillEncoder;
import app.settings.UserPropertiesDecoder;
import app.settings.WillDecoder;
import app.settings.WillDecoderFactory;
import app.settings.UserPropertiesDecoderFactory;
import hsw.transport.ServerTransport;
import io.netty.util.HashedWheelTimer;
import java.io.File;

@DaggerGenerated
public final class DaggerAgentComponent {

    private DaggerAgentComponent() {
    }

    /**
     * Each call returns a new, empty builder, so no bound values carry over between builders.
     */
    public static AgentComponent.Builder builder() {
        return new AgentComponentBuilderImpl();
    }

    /**
     * The builder only records the five bound objects. Each setter rejects null at once with
     * NullPointerException, and build() then checks that every one of them was set at all.
     */
    private static final class AgentComponentBuilderImpl implements AgentComponent.Builder {

        private CommunicationEndpoint communicationEndpoint;

        private AgentMetrics agentMetrics;

        private JettyServerHost jettyServerHost;

        private File dataDirectory;

        private RuntimeConfiguration runtimeConfiguration;

        /**
         * Like the other setters, a repeated call replaces the earlier value, so the last non-null
         * value passed wins.
         */
        public AgentComponentBuilderImpl setCommunicationEndpoint(CommunicationEndpoint communicationEndpoint) {
            this.communicationEndpoint = Preconditions.checkNotNull(communicationEndpoint);
            return this;
        }

        public AgentComponentBuilderImpl setAgentMetrics(AgentMetrics agentMetrics) {
            this.agentMetrics = Preconditions.checkNotNull(agentMetrics);
            return this;
        }

        public AgentComponentBuilderImpl setJettyServerHost(JettyServerHost jettyServerHost) {
            this.jettyServerHost = Preconditions.checkNotNull(jettyServerHost);
            return this;
        }

        public AgentComponentBuilderImpl setDataDirectory(File dataDirectory) {
            this.dataDirectory = Preconditions.checkNotNull(dataDirectory);
            return this;
        }

        public AgentComponentBuilderImpl setRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
            this.runtimeConfiguration = Preconditions.checkNotNull(runtimeConfiguration);
            return this;
        }

        @Override
        public AgentComponent build() {
            // Each check throws IllegalStateException naming the missing type. For example, if
            // bindDataDirectory was never called, the first three checks pass and the File check
            // fails.
            Preconditions.checkBuilderRequirement(communicationEndpoint, CommunicationEndpoint.class);
            Preconditions.checkBuilderRequirement(agentMetrics, AgentMetrics.class);
            Preconditions.checkBuilderRequirement(jettyServerHost, JettyServerHost.class);
            Preconditions.checkBuilderRequirement(dataDirectory, File.class);
            Preconditions.checkBuilderRequirement(runtimeConfiguration, RuntimeConfiguration.class);
            // A new SwarmModule and RegistryModule are created on every build, so two components
            // never share module instances or their cached providers.
            return new AgentComponentImpl(new SwarmModule(), new RegistryModule(), communicationEndpoint, agentMetrics, jettyServerHost, dataDirectory, runtimeConfiguration);
        }

        /**
         * The interface's bind methods forward to the setters, so the setter's null check applies
         * whichever method name the caller uses.
         */
        @Override
        public AgentComponent.Builder bindRuntimeConfiguration(RuntimeConfiguration runtimeConfiguration) {
            return setRuntimeConfiguration(runtimeConfiguration);
        }

        @Override
        public AgentComponent.Builder bindDataDirectory(File directory) {
            return setDataDirectory(directory);
        }

        @Override
        public AgentComponent.Builder bindJettyServerHost(JettyServerHost jettyServerHost) {
            return setJettyServerHost(jettyServerHost);
        }

        @Override
        public AgentComponent.Builder bindAgentMetrics(AgentMetrics agentMetrics) {
            return setAgentMetrics(agentMetrics);
        }

        @Override
        public AgentComponent.Builder bindCommunicationEndpoint(CommunicationEndpoint communicationEndpoint) {
            return setCommunicationEndpoint(communicationEndpoint);
        }
    }

    /**
     * Holds one Provider per binding. Every field is assigned exactly once by initCore, initStats
     * or initCommands, and getCommanderListener is the only way callers reach the graph.
     */
    private static final class AgentComponentImpl implements AgentComponent {
        private final AgentComponentImpl agentComponentImpl = this;

        /**
         * Wraps the builder's endpoint. Both commanderTransport and commanderListener read from
         * this provider.
         */
        Provider<CommunicationEndpoint> communicationEndpoint;

        /**
         * Not cached: every get() asks the endpoint for its transport again.
         */
        Provider<ServerTransport> commanderTransport;

        Provider<ChunkWriter> chunkWriter;

        Provider<ChunkAcceptedWriter> chunkAcceptedWriter;

        Provider<ChunkRejectedWriter> chunkRejectedWriter;

        Provider<ChunkStartWriter> chunkStartWriter;

        Provider<ChunkFinishedWriter> chunkFinishedWriter;

        Provider<UserPropertiesEncoder> userPropertiesEncoder;

        Provider<WillEncoder> willEncoder;

        Provider<Sequencer> sequencer;

        Provider<ConnectEncoder> connectEncoder;

        Provider<DisconnectEncoder> disconnectEncoder;

        /**
         * Starts as an empty DelegateFactory and receives its real, cached provider only after all
         * ten encoders it combines have been registered.
         */
        Provider<MessageEncoder> messageEncoder;

        Provider<ForEncoder> forEncoder;

        Provider<PublishEncoder> publishEncoder;

        Provider<DelayEncoder> delayEncoder;

        Provider<SubscribeEncoder> subscribeEncoder;

        Provider<UnsubscribeEncoder> unsubscribeEncoder;

        Provider<ReceiveEncoder> receiveEncoder;

        Provider<StartTimerEncoder> startTimerEncoder;

        Provider<StopTimerEncoder> stopTimerEncoder;

        Provider<Timestamper> timestamper;

        Provider<Checksum> checksum;

        Provider<Flags> flags;

        Provider<EncodingContext> encodingContext;

        Provider<ScenarioDataWriter> scenarioDataWriter;

        Provider<ScenarioReceivedWriter> scenarioReceivedWriter;

        Provider<CompositeWriter> compositeWriter;

        Provider<ChunkReader> chunkReader;

        Provider<ChunkAcceptedReader> chunkAcceptedReader;

        Provider<ChunkRejectedReader> chunkRejectedReader;

        Provider<ChunkStartReader> chunkStartReader;

        Provider<ChunkFinishedReader> chunkFinishedReader;

        Provider<UserPropertiesDecoder> userPropertiesDecoder;

        Provider<WillDecoder> willDecoder;

        Provider<DirectiveDecoder> directiveDecoder;

        Provider<ConnectDecoder> connectDecoder;

        Provider<DisconnectDecoder> disconnectDecoder;

        Provider<ActionListDecoder> actionListDecoder;

        Provider<ForDecoder> forDecoder;

        Provider<PublishDecoder> publishDecoder;

        Provider<DelayDecoder> delayDecoder;

        Provider<SubscribeDecoder> subscribeDecoder;

        Provider<UnsubscribeDecoder> unsubscribeDecoder;

        Provider<ReceiveDecoder> receiveDecoder;

        Provider<StartTimerDecoder> startTimerDecoder;

        Provider<StopTimerDecoder> stopTimerDecoder;

        Provider<SessionDecoder> sessionDecoder;

        Provider<TopicDecoder> topicDecoder;

        Provider<RangeDecoder> rangeDecoder;

        Provider<ScenarioDecoder> scenarioDecoder;

        Provider<ScenarioDataReader> scenarioDataReader;

        Provider<ScenarioReceivedReader> scenarioReceivedReader;

        Provider<MessageDecoder> messageDecoder;

        Provider<TopicFilterGenerators> topicFilterGenerators;

        Provider<TopicNameGenerators> topicNameGenerators;

        Provider<ClientIdentifierCache> clientIdentifierCache;

        Provider<PublishPredicates> publishPredicates;

        Provider<AgentMetrics> agentMetrics;

        Provider<RuntimeConfiguration> runtimeConfiguration;

        Provider<ExtensionRegistry> extensionRegistry;

        Provider<File> dataDirectory;

        Provider<PayloadGeneratorFactory> payloadGeneratorFactory;

        /**
         * One cached holder is handed to both agentContext and scenarioReceiver, so the two
         * receive the same ScenarioHolder instance.
         */
        Provider<ScenarioHolder> scenarioHolder;

        Provider<HashedWheelTimer> timer;

        Provider<ServerTransport> eventLoopGroup;

        Provider<RateLimiter> rateLimiter;

        Provider<AgentContext> agentContext;

        Provider<AgentHandshakeHandler> agentHandshakeHandler;

        Provider<ScenarioReceiver> scenarioReceiver;

        Provider<PipelineInitializer> pipelineInitializer;

        Provider<CommanderListener> commanderListener;

        /**
         * The call order matters. initStats uses messageEncoder, sequencer, timestamper, checksum,
         * flags and the chunk writers from initCore, and initCommands uses providers from both
         * earlier stages. Calling them in another order would hand null provider fields to the
         * factories. The same seven arguments are passed to every stage, though each stage reads
         * only the ones its bindings need.
         */
        AgentComponentImpl(SwarmModule swarmModule, RegistryModule registryModule, CommunicationEndpoint communicationEndpointInstance, AgentMetrics agentMetricsInstance, JettyServerHost jettyServerHostInstance, File dataDirectoryInstance, RuntimeConfiguration runtimeConfigurationInstance) {

            initCore(swarmModule, registryModule, communicationEndpointInstance, agentMetricsInstance, jettyServerHostInstance, dataDirectoryInstance, runtimeConfigurationInstance);
            initStats(swarmModule, registryModule, communicationEndpointInstance, agentMetricsInstance, jettyServerHostInstance, dataDirectoryInstance, runtimeConfigurationInstance);
            initCommands(swarmModule, registryModule, communicationEndpointInstance, agentMetricsInstance, jettyServerHostInstance, dataDirectoryInstance, runtimeConfigurationInstance);
        }

        /**
         * Registers the commander endpoint and transport plus every chunk writer and action
         * encoder. No writer or encoder object is created here; only providers are linked.
         */
        private void initCore(final SwarmModule swarmModule, final RegistryModule registryModule, final CommunicationEndpoint communicationEndpointInstance, final AgentMetrics agentMetricsInstance, final JettyServerHost jettyServerHostInstance, final File dataDirectoryInstance, final RuntimeConfiguration runtimeConfigurationInstance) {
            // InstanceFactory rejects null and returns the same bound endpoint on every get().
            this.communicationEndpoint = InstanceFactory.create(communicationEndpointInstance);
            // Left without DoubleCheck to match the unscoped module method, so the endpoint alone
            // decides whether repeated calls give the same transport.
            this.commanderTransport = CommanderCommunicationFactory.create(swarmModule, communicationEndpoint);
            // DoubleCheck makes each provider lazy and memoizing: the first get() builds the
            // object under a lock, and every later call returns that same instance, also across
            // threads.
            this.chunkWriter = DoubleCheck.provider(ChunkWriterFactory.instance());
            this.chunkAcceptedWriter = DoubleCheck.provider(ChunkAcceptedWriterFactory.instance());
            this.chunkRejectedWriter = DoubleCheck.provider(ChunkRejectedWriterFactory.instance());
            this.chunkStartWriter = DoubleCheck.provider(ChunkStartWriterFactory.instance());
            this.chunkFinishedWriter = DoubleCheck.provider(ChunkFinishedWriterFactory.instance());
            this.userPropertiesEncoder = DoubleCheck.provider(UserPropertiesEncoderFactory.create());
            // willEncoder is built on the same single userPropertiesEncoder instance as the encoders
            // below.
            this.willEncoder = DoubleCheck.provider(WillEncoderFactory.create(userPropertiesEncoder));
            // A single Sequencer is shared: it goes to connectEncoder here and to encodingContext
            // in initStats.
            this.sequencer = DoubleCheck.provider(SequencerFactory.create());
            this.connectEncoder = DoubleCheck.provider(ConnectEncoderFactory.create(willEncoder, sequencer, userPropertiesEncoder));
            this.disconnectEncoder = DoubleCheck.provider(DisconnectEncoderFactory.create(userPropertiesEncoder));
            // forEncoder needs messageEncoder, and messageEncoder needs forEncoder. An empty
            // DelegateFactory therefore stands in until the real provider is attached further
            // down. Calling get() on it before that throws IllegalStateException.
            this.messageEncoder = new DelegateFactory<>();
            this.forEncoder = DoubleCheck.provider(ForEncoderFactory.create(messageEncoder));
            this.publishEncoder = DoubleCheck.provider(PublishEncoderFactory.create(userPropertiesEncoder));
            this.delayEncoder = DoubleCheck.provider(DelayEncoderFactory.create());
            this.subscribeEncoder = DoubleCheck.provider(SubscribeEncoderFactory.create(userPropertiesEncoder));
            this.unsubscribeEncoder = DoubleCheck.provider(UnsubscribeEncoderFactory.create(userPropertiesEncoder));
            this.receiveEncoder = DoubleCheck.provider(ReceiveEncoderFactory.create());
            this.startTimerEncoder = DoubleCheck.provider(StartTimerEncoderFactory.create());
            this.stopTimerEncoder = DoubleCheck.provider(StopTimerEncoderFactory.create());
            // Closes the encoder cycle. setDelegate accepts only one delegate, and it must run
            // before forEncoder or messageEncoder is first resolved.
            DelegateFactory.setDelegate(messageEncoder, DoubleCheck.provider(MessageEncoderFactory.create(connectEncoder, disconnectEncoder, forEncoder, publishEncoder, delayEncoder, subscribeEncoder, unsubscribeEncoder, receiveEncoder, startTimerEncoder, stopTimerEncoder)));
            // timestamper, checksum and flags are not used by any other provider in this stage.
            // They are consumed by encodingContext in initStats.
            this.timestamper = DoubleCheck.provider(TimestamperFactory.create());
            this.checksum = DoubleCheck.provider(ChecksumFactory.create());
            this.flags = DoubleCheck.provider(FlagsFactory.create());
        }

        /**
         * Registers the scenario writers, the chunk readers and the tree of action decoders. It
         * depends on initCore having already set the encoder, sequencer, timestamper, checksum,
         * flags and chunk writer providers.
         */
        private void initStats(final SwarmModule swarmModule, final RegistryModule registryModule, final CommunicationEndpoint communicationEndpointInstance, final AgentMetrics agentMetricsInstance, final JettyServerHost jettyServerHostInstance, final File dataDirectoryInstance, final RuntimeConfiguration runtimeConfigurationInstance) {
            // encodingContext receives the messageEncoder DelegateFactory itself, so it resolves
            // through the delegate attached in initCore.
            this.encodingContext = DoubleCheck.provider(EncodingContextFactory.create(messageEncoder, timestamper, checksum, flags, sequencer));
            this.scenarioDataWriter = DoubleCheck.provider(ScenarioDataWriterFactory.create(encodingContext));
            this.scenarioReceivedWriter = DoubleCheck.provider(ScenarioReceivedWriterFactory.instance());
            // Combines chunkWriter, chunkAcceptedWriter, chunkRejectedWriter, chunkStartWriter and
            // chunkFinishedWriter from initCore with the two writers just above.
            this.compositeWriter = DoubleCheck.provider(CompositeWriterFactory.create(chunkWriter, chunkAcceptedWriter, chunkRejectedWriter, chunkStartWriter, chunkFinishedWriter, scenarioDataWriter, scenarioReceivedWriter));
            // These five chunk readers are combined later, with scenarioDataReader and
            // scenarioReceivedReader, into messageDecoder in initCommands.
            this.chunkReader = DoubleCheck.provider(ChunkReaderFactory.create());
            this.chunkAcceptedReader = DoubleCheck.provider(ChunkAcceptedReaderFactory.create());
            this.chunkRejectedReader = DoubleCheck.provider(ChunkRejectedReaderFactory.create());
            this.chunkStartReader = DoubleCheck.provider(ChunkStartReaderFactory.create());
            this.chunkFinishedReader = DoubleCheck.provider(ChunkFinishedReaderFactory.create());
            this.userPropertiesDecoder = DoubleCheck.provider(UserPropertiesDecoderFactory.instance());
            // userPropertiesDecoder is a single instance shared by willDecoder and every decoder
            // below that takes it.
            this.willDecoder = DoubleCheck.provider(WillDecoderFactory.create(userPropertiesDecoder));
            this.directiveDecoder = DoubleCheck.provider(DirectiveDecoderFactory.instance());
            this.connectDecoder = DoubleCheck.provider(ConnectDecoderFactory.create(willDecoder, directiveDecoder, userPropertiesDecoder));
            this.disconnectDecoder = DoubleCheck.provider(DisconnectDecoderFactory.create(userPropertiesDecoder));
            // Same cycle pattern as messageEncoder: forDecoder is built against this placeholder,
            // and the real actionListDecoder provider is attached at the end of this block.
            this.actionListDecoder = new DelegateFactory<>();
            this.forDecoder = DoubleCheck.provider(ForDecoderFactory.create(actionListDecoder));
            this.publishDecoder = DoubleCheck.provider(PublishDecoderFactory.create(userPropertiesDecoder));
            this.delayDecoder = DoubleCheck.provider(DelayDecoderFactory.instance());
            this.subscribeDecoder = DoubleCheck.provider(SubscribeDecoderFactory.create(userPropertiesDecoder));
            this.unsubscribeDecoder = DoubleCheck.provider(UnsubscribeDecoderFactory.create(userPropertiesDecoder));
            this.receiveDecoder = DoubleCheck.provider(ReceiveDecoderFactory.instance());
            this.startTimerDecoder = DoubleCheck.provider(StartTimerDecoderFactory.instance());
            this.stopTimerDecoder = DoubleCheck.provider(StopTimerDecoderFactory.instance());
            // The ten decoders combined here match, kind for kind, the ten encoders combined by
            // messageEncoder in initCore. Adding an action kind therefore means registering a
            // provider in both lists.
            DelegateFactory.setDelegate(actionListDecoder, DoubleCheck.provider(ActionListDecoderFactory.create(connectDecoder, disconnectDecoder, forDecoder, publishDecoder, delayDecoder, subscribeDecoder, unsubscribeDecoder, receiveDecoder, startTimerDecoder, stopTimerDecoder)));
            // sessionDecoder has no inputs of its own, and scenarioDecoder in initCommands is its
            // only consumer.
            this.sessionDecoder = DoubleCheck.provider(SessionDecoderFactory.instance());
        }

        /**
         * Registers the scenario readers, the agent context and its collaborators, and finally the
         * CommanderListener at the root of the graph.
         */
        private void initCommands(final SwarmModule swarmModule, final RegistryModule registryModule, final CommunicationEndpoint communicationEndpointInstance, final AgentMetrics agentMetricsInstance, final JettyServerHost jettyServerHostInstance, final File dataDirectoryInstance, final RuntimeConfiguration runtimeConfigurationInstance) {
            // topicDecoder and rangeDecoder take no inputs, and scenarioDecoder is their only
            // consumer.
            this.topicDecoder = DoubleCheck.provider(TopicDecoderFactory.instance());
            this.rangeDecoder = DoubleCheck.provider(RangeDecoderFactory.instance());
            // Uses actionListDecoder, sessionDecoder and directiveDecoder from initStats, so
            // initStats must run first. directiveDecoder is the same instance connectDecoder
            // uses.
            this.scenarioDecoder = DoubleCheck.provider(ScenarioDecoderFactory.create(actionListDecoder, sessionDecoder, topicDecoder, rangeDecoder, directiveDecoder));
            // scenarioDataReader is the only consumer of scenarioDecoder, so the whole action
            // decoder tree is reached from outside only through this reader inside messageDecoder.
            this.scenarioDataReader = DoubleCheck.provider(ScenarioDataReaderFactory.create(scenarioDecoder));
            this.scenarioReceivedReader = DoubleCheck.provider(ScenarioReceivedReaderFactory.create());
            // Not wrapped in DoubleCheck, so this component keeps no cached MessageDecoder and
            // each get() goes back to the factory. The cached pipelineInitializer is its only
            // consumer.
            this.messageDecoder = MessageDecoderFactory.create(chunkReader, chunkAcceptedReader, chunkRejectedReader, chunkStartReader, chunkFinishedReader, scenarioDataReader, scenarioReceivedReader);
            // The topic filter generators, topic name generators, client identifier cache and
            // publish predicates are consumed only by agentContext.
            this.topicFilterGenerators = DoubleCheck.provider(TopicFilterGeneratorsFactory.getInstance());
            this.topicNameGenerators = DoubleCheck.provider(TopicNameGeneratorsFactory.getInstance());
            this.clientIdentifierCache = DoubleCheck.provider(ClientIdentifierCacheFactory.create());
            this.publishPredicates = DoubleCheck.provider(PublishPredicatesFactory.getInstance());
            // Bound builder instances are wrapped just before first use. agentMetrics and
            // runtimeConfiguration feed extensionRegistry on the next lines.
            this.agentMetrics = InstanceFactory.create(agentMetricsInstance);
            this.runtimeConfiguration = InstanceFactory.create(runtimeConfigurationInstance);
            // extensionRegistry is one cached instance given to both payloadGeneratorFactory and
            // agentContext, so both receive the same registry.
            this.extensionRegistry = DoubleCheck.provider(ExtensionRegistryFactory.create(registryModule, agentMetrics, runtimeConfiguration));
            // The data directory likewise reaches both payloadGeneratorFactory and agentContext.
            this.dataDirectory = InstanceFactory.create(dataDirectoryInstance);
            this.payloadGeneratorFactory = DoubleCheck.provider(PayloadGeneratorFactoryProvider.create(extensionRegistry, dataDirectory));
            this.scenarioHolder = DoubleCheck.provider(ScenarioHolderFactory.create());
            // The timer, the clients transport and the rate limiter each come from a SwarmModule
            // method through DoubleCheck, so the component holds a single one of each for its
            // lifetime.
            this.timer = DoubleCheck.provider(TimerFactory.create(swarmModule));
            this.eventLoopGroup = DoubleCheck.provider(ClientsNettyConfigFactory.create(swarmModule));
            this.rateLimiter = DoubleCheck.provider(RateLimiterFactory.create(swarmModule));
            // agentContext takes twelve providers, and agentHandshakeHandler is its only consumer
            // here.
            this.agentContext = DoubleCheck.provider(AgentContextFactory.create(topicFilterGenerators, topicNameGenerators, clientIdentifierCache, publishPredicates, payloadGeneratorFactory, scenarioHolder, agentMetrics, extensionRegistry, timer, dataDirectory, eventLoopGroup, rateLimiter));
            this.agentHandshakeHandler = DoubleCheck.provider(AgentHandshakeHandlerFactory.create(agentContext));
            // scenarioReceiver is given the same cached scenarioHolder provider as agentContext.
            this.scenarioReceiver = DoubleCheck.provider(ScenarioReceiverFactory.create(scenarioHolder));
            // pipelineInitializer joins the writers from initStats, the readers from initCommands
            // and the two handlers. It is the only consumer of both compositeWriter and
            // messageDecoder.
            this.pipelineInitializer = DoubleCheck.provider(PipelineInitializerFactory.create(compositeWriter, messageDecoder, agentHandshakeHandler, scenarioReceiver));
            // The listener uses the commander transport, never the client
            // eventLoopGroup.
            this.commanderListener = DoubleCheck.provider(CommanderListenerFactory.create(communicationEndpoint, commanderTransport, pipelineInitializer));
        }

        @Override
        public CommanderListener getCommanderListener() {
            return commanderListener.get();
        }
    }
}
