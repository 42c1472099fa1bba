/*
 * Builds the object graph for one commander run. The builder collects five outside objects, and
 * build() checks them and constructs HandshakeComponentImpl. Its constructor wires every provider
 * in two passes, codec first and commander second. getCommander() then resolves the Commander from
 * that graph. Most providers are wrapped in DoubleCheck, so each gives one instance per component,
 * but a few stay unwrapped and run their factory on every get(). Two DelegateFactory placeholders
 * break the cycles where a loop encoder or decoder needs the whole message encoder or action list
 * decoder that contains it.
 */
package swarm.component;

import commander.ChannelRegistry;
import commander.Commander;
import commander.CommanderFactory;
import commander.ChannelRegistryFactory;
import commander.ScenarioEventSinkFactory;
import commander.ChunkManagerFactory;
import commander.PipelineInitializer;
import commander.PipelineInitializerFactory;
import commander.ScenarioDistributor;
import commander.ScenarioDistributorFactory;
import commander.ScenarioEventSink;
import commander.ChunkManager;
import dagger.internal.Provider;
import app.commander2.CommanderConfig;
import app.metrics.AgentMetrics;
import app.rest.JettyServerHost;
import app.scenario.ScenarioIndex;
import hsw.lifecycle.LifeCycleConfig;
import hsw.transport.ServerTransport;
import licensing.ioc.LicenseLoader;
import java.util.concurrent.ExecutorService;
import dagger.internal.DaggerGenerated;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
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
import hsw.payload.PayloadGeneratorFactory;
import hsw.payload.PayloadGeneratorFactoryProvider;
import payload.UserPropertiesEncoder;
import payload.UserPropertiesEncoderFactory;
import payload.WillEncoderFactory;
import payload.WillEncoder;
import app.settings.UserPropertiesDecoder;
import app.settings.WillDecoder;
import app.settings.WillDecoderFactory;
import app.settings.UserPropertiesDecoderFactory;

/**
 * builder() returns a builder that must receive all five bindings before build() succeeds. Every
 * build() creates a new graph, so each commander run gets its own scoped instances.
 */
@DaggerGenerated
public final class DaggerHandshakeComponent {

    private DaggerHandshakeComponent() {
    }

    /**
     * Each call returns a fresh builder with nothing set, so one run's bindings never leak into
     * another.
     */
    public static HandshakeComponent.Builder builder() {
        return new HandshakeComponentBuilderImpl();
    }

    /**
     * Holds the bound objects until build(). Calling a setter twice keeps the last value.
     */
    private static final class HandshakeComponentBuilderImpl implements HandshakeComponent.Builder {

        private CommanderConfig commanderConfig;

        private AgentMetrics agentMetrics;

        private JettyServerHost jettyServerHost;

        private ScenarioIndex scenarioIndex;

        private LicenseLoader license;

        /**
         * Each setter rejects null right away with a NullPointerException. So if a field is still
         * null in build(), its setter was never called.
         */
        public HandshakeComponentBuilderImpl setCommanderConfig(CommanderConfig commanderConfig) {
            this.commanderConfig = Preconditions.checkNotNull(commanderConfig);
            return this;
        }

        public HandshakeComponentBuilderImpl setAgentMetrics(AgentMetrics agentMetrics) {
            this.agentMetrics = Preconditions.checkNotNull(agentMetrics);
            return this;
        }

        public HandshakeComponentBuilderImpl setJettyServerHost(JettyServerHost jettyServerHost) {
            this.jettyServerHost = Preconditions.checkNotNull(jettyServerHost);
            return this;
        }

        public HandshakeComponentBuilderImpl setScenarioIndex(ScenarioIndex scenarioIndex) {
            this.scenarioIndex = Preconditions.checkNotNull(scenarioIndex);
            return this;
        }

        public HandshakeComponentBuilderImpl setLicense(LicenseLoader license) {
            this.license = Preconditions.checkNotNull(license);
            return this;
        }

        @Override
        public HandshakeComponent build() {
            // Each check throws IllegalStateException naming the missing class. The order only
            // decides which gap is reported, e.g. with neither config nor metrics set,
            // CommanderConfig is named.
            Preconditions.checkBuilderRequirement(commanderConfig, CommanderConfig.class);
            Preconditions.checkBuilderRequirement(agentMetrics, AgentMetrics.class);
            Preconditions.checkBuilderRequirement(jettyServerHost, JettyServerHost.class);
            Preconditions.checkBuilderRequirement(scenarioIndex, ScenarioIndex.class);
            Preconditions.checkBuilderRequirement(license, LicenseLoader.class);
            // Construction only wires providers. DoubleCheck delays creating each memoized object
            // until the first get() on it.
            return new HandshakeComponentImpl(new HandshakeModule(), commanderConfig, agentMetrics, jettyServerHost, scenarioIndex, license);
        }

        /**
         * The with* methods implement HandshakeComponent.Builder and route to the setters, so both
         * spellings share the same null check.
         */
        @Override
        public HandshakeComponent.Builder withCommanderConfig(CommanderConfig commanderConfig) {
            return setCommanderConfig(commanderConfig);
        }

        @Override
        public HandshakeComponent.Builder withAgentMetrics(AgentMetrics agentMetrics) {
            return setAgentMetrics(agentMetrics);
        }

        @Override
        public HandshakeComponent.Builder withJettyServerHost(JettyServerHost jettyServerHost) {
            return setJettyServerHost(jettyServerHost);
        }

        @Override
        public HandshakeComponent.Builder withScenarioIndex(ScenarioIndex scenarioIndex) {
            return setScenarioIndex(scenarioIndex);
        }

        @Override
        public HandshakeComponent.Builder withLicense(LicenseLoader license) {
            return setLicense(license);
        }
    }

    /**
     * The codec providers are the same as the agent component's, because both ends speak the
     * same protocol. The event bus, channel registry, distributor, chunk manager and encoder are
     * memoized, so every channel's pipeline and the Commander see the same instances.
     */
    private static final class HandshakeComponentImpl implements HandshakeComponent {
        private final HandshakeComponentImpl handshakeComponentImpl = this;

        /**
         * These fields are assigned only in the constructor's two init passes. A factory captures
         * whatever provider object it is given, so a field read before its assignment would be
         * passed on as null.
         */
        Provider<CommanderConfig> commanderConfig;

        /**
         * Unscoped: every get() asks the config for its transport again.
         */
        Provider<ServerTransport> agentCommunication;

        Provider<ScenarioIndex> scenarioIndex;

        /**
         * Unscoped: every get() calls scenarioIndex.getScenario() again and returns what the index
         * holds at that moment.
         */
        Provider<LifeCycleConfig> scenario;

        Provider<ScenarioEventSink> eventBus;

        Provider<ChannelRegistry> channelRegistry;

        /**
         * Memoized here because the module method makes a new executor on every call. This way
         * everything in the graph that takes this provider gets one single-thread executor.
         */
        Provider<ExecutorService> handshakeExecutor;

        Provider<ChunkManager> chunkManager;

        Provider<ScenarioDistributor> scenarioDistributor;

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
         * Filled in through a DelegateFactory in initCodec, because of the ForEncoder cycle.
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

        /**
         * Not memoized: each get() builds a new MessageDecoder, but the readers inside it are the
         * shared memoized ones.
         */
        Provider<MessageDecoder> messageDecoder;

        Provider<PipelineInitializer> pipelineInitializer;

        Provider<LicenseLoader> license;

        Provider<AgentMetrics> agentMetrics;

        Provider<Commander> commander;

        /**
         * Codec wiring must come first, because initCommander passes compositeWriter and
         * messageDecoder to the pipeline initializer. If the two calls were swapped, those fields
         * would still be null when they are captured.
         */
        HandshakeComponentImpl(HandshakeModule handshakeModule, CommanderConfig commanderConfigInstance, AgentMetrics agentMetricsInstance, JettyServerHost jettyServerHostInstance, ScenarioIndex scenarioIndexInstance, LicenseLoader licenseInstance) {

            initCodec();
            initCommander(handshakeModule, commanderConfigInstance, agentMetricsInstance, scenarioIndexInstance, licenseInstance);
        }

        private void initCodec() {
            // The chunk protocol writers come from instance() factories that take no dependencies,
            // and each is memoized.
            this.chunkWriter = DoubleCheck.provider(ChunkWriterFactory.instance());
            this.chunkAcceptedWriter = DoubleCheck.provider(ChunkAcceptedWriterFactory.instance());
            this.chunkRejectedWriter = DoubleCheck.provider(ChunkRejectedWriterFactory.instance());
            this.chunkStartWriter = DoubleCheck.provider(ChunkStartWriterFactory.instance());
            this.chunkFinishedWriter = DoubleCheck.provider(ChunkFinishedWriterFactory.instance());
            // One UserPropertiesEncoder per graph. The will, connect, disconnect, publish,
            // subscribe and unsubscribe encoders all receive this same provider, so all six share
            // one instance.
            this.userPropertiesEncoder = DoubleCheck.provider(UserPropertiesEncoderFactory.create());
            this.willEncoder = DoubleCheck.provider(WillEncoderFactory.create(userPropertiesEncoder));
            // The Sequencer is given both to ConnectEncoder and to EncodingContext below, so both
            // draw from one memoized instance.
            this.sequencer = DoubleCheck.provider(SequencerFactory.create());
            this.connectEncoder = DoubleCheck.provider(ConnectEncoderFactory.create(willEncoder, sequencer, userPropertiesEncoder));
            this.disconnectEncoder = DoubleCheck.provider(DisconnectEncoderFactory.create(userPropertiesEncoder));
            // Placeholder for a cycle: ForEncoder needs the message encoder, and the message
            // encoder needs ForEncoder. forEncoder captures this placeholder now. Calling its
            // get() before setDelegate below throws IllegalStateException.
            this.messageEncoder = new DelegateFactory<>();
            this.forEncoder = DoubleCheck.provider(ForEncoderFactory.create(messageEncoder));
            this.publishEncoder = DoubleCheck.provider(PublishEncoderFactory.create(userPropertiesEncoder));
            this.delayEncoder = DoubleCheck.provider(DelayEncoderFactory.create());
            this.subscribeEncoder = DoubleCheck.provider(SubscribeEncoderFactory.create(userPropertiesEncoder));
            this.unsubscribeEncoder = DoubleCheck.provider(UnsubscribeEncoderFactory.create(userPropertiesEncoder));
            this.receiveEncoder = DoubleCheck.provider(ReceiveEncoderFactory.create());
            this.startTimerEncoder = DoubleCheck.provider(StartTimerEncoderFactory.create());
            this.stopTimerEncoder = DoubleCheck.provider(StopTimerEncoderFactory.create());
            // Closes the cycle. From here the placeholder forwards to one memoized MessageEncoder,
            // so ForEncoder and EncodingContext both receive the same instance.
            DelegateFactory.setDelegate(messageEncoder, DoubleCheck.provider(MessageEncoderFactory.create(connectEncoder, disconnectEncoder, forEncoder, publishEncoder, delayEncoder, subscribeEncoder, unsubscribeEncoder, receiveEncoder, startTimerEncoder, stopTimerEncoder)));
            this.timestamper = DoubleCheck.provider(TimestamperFactory.create());
            this.checksum = DoubleCheck.provider(ChecksumFactory.create());
            this.flags = DoubleCheck.provider(FlagsFactory.create());
            // Combines the message encoder with timestamping, checksum and flags, and with the
            // same sequencer ConnectEncoder uses.
            this.encodingContext = DoubleCheck.provider(EncodingContextFactory.create(messageEncoder, timestamper, checksum, flags, sequencer));
            this.scenarioDataWriter = DoubleCheck.provider(ScenarioDataWriterFactory.create(encodingContext));
            this.scenarioReceivedWriter = DoubleCheck.provider(ScenarioReceivedWriterFactory.instance());
            // Gathers all seven writers into the single write-side object the pipeline initializer
            // receives.
            this.compositeWriter = DoubleCheck.provider(CompositeWriterFactory.create(chunkWriter, chunkAcceptedWriter, chunkRejectedWriter, chunkStartWriter, chunkFinishedWriter, scenarioDataWriter, scenarioReceivedWriter));
            this.chunkReader = DoubleCheck.provider(ChunkReaderFactory.create());
            this.chunkAcceptedReader = DoubleCheck.provider(ChunkAcceptedReaderFactory.create());
            this.chunkRejectedReader = DoubleCheck.provider(ChunkRejectedReaderFactory.create());
            this.chunkStartReader = DoubleCheck.provider(ChunkStartReaderFactory.create());
            this.chunkFinishedReader = DoubleCheck.provider(ChunkFinishedReaderFactory.create());
            this.userPropertiesDecoder = DoubleCheck.provider(UserPropertiesDecoderFactory.instance());
            this.willDecoder = DoubleCheck.provider(WillDecoderFactory.create(userPropertiesDecoder));
            // DirectiveDecoder is shared by ConnectDecoder here and by ScenarioDecoder further
            // down.
            this.directiveDecoder = DoubleCheck.provider(DirectiveDecoderFactory.instance());
            this.connectDecoder = DoubleCheck.provider(ConnectDecoderFactory.create(willDecoder, directiveDecoder, userPropertiesDecoder));
            this.disconnectDecoder = DoubleCheck.provider(DisconnectDecoderFactory.create(userPropertiesDecoder));
            // Same cycle shape as the encoders: ForDecoder needs the action list decoder, which in
            // turn contains ForDecoder. Calling get() on it before setDelegate throws
            // IllegalStateException.
            this.actionListDecoder = new DelegateFactory<>();
            this.forDecoder = DoubleCheck.provider(ForDecoderFactory.create(actionListDecoder));
            this.publishDecoder = DoubleCheck.provider(PublishDecoderFactory.create(userPropertiesDecoder));
            this.delayDecoder = DoubleCheck.provider(DelayDecoderFactory.instance());
            this.subscribeDecoder = DoubleCheck.provider(SubscribeDecoderFactory.create(userPropertiesDecoder));
            this.unsubscribeDecoder = DoubleCheck.provider(UnsubscribeDecoderFactory.create(userPropertiesDecoder));
            this.receiveDecoder = DoubleCheck.provider(ReceiveDecoderFactory.instance());
            this.startTimerDecoder = DoubleCheck.provider(StartTimerDecoderFactory.instance());
            this.stopTimerDecoder = DoubleCheck.provider(StopTimerDecoderFactory.instance());
            // Closes the decoder cycle. ScenarioDecoder below receives this same placeholder,
            // which now forwards to the memoized ActionListDecoder.
            DelegateFactory.setDelegate(actionListDecoder, DoubleCheck.provider(ActionListDecoderFactory.create(connectDecoder, disconnectDecoder, forDecoder, publishDecoder, delayDecoder, subscribeDecoder, unsubscribeDecoder, receiveDecoder, startTimerDecoder, stopTimerDecoder)));
            this.sessionDecoder = DoubleCheck.provider(SessionDecoderFactory.instance());
            this.topicDecoder = DoubleCheck.provider(TopicDecoderFactory.instance());
            this.rangeDecoder = DoubleCheck.provider(RangeDecoderFactory.instance());
            this.scenarioDecoder = DoubleCheck.provider(ScenarioDecoderFactory.create(actionListDecoder, sessionDecoder, topicDecoder, rangeDecoder, directiveDecoder));
            this.scenarioDataReader = DoubleCheck.provider(ScenarioDataReaderFactory.create(scenarioDecoder));
            this.scenarioReceivedReader = DoubleCheck.provider(ScenarioReceivedReaderFactory.create());
            // Unlike the other codec providers, this one has no DoubleCheck around it, so its
            // factory runs on every get().
            this.messageDecoder = MessageDecoderFactory.create(chunkReader, chunkAcceptedReader, chunkRejectedReader, chunkStartReader, chunkFinishedReader, scenarioDataReader, scenarioReceivedReader);
        }

        private void initCommander(final HandshakeModule handshakeModule, final CommanderConfig commanderConfigInstance, final AgentMetrics agentMetricsInstance, final ScenarioIndex scenarioIndexInstance, final LicenseLoader licenseInstance) {
            // InstanceFactory wraps the bound object, so every get() returns exactly what the
            // builder received.
            this.commanderConfig = InstanceFactory.create(commanderConfigInstance);
            // Captures the commanderConfig provider assigned just above. Assigning it after this
            // line would hand the factory a null provider.
            this.agentCommunication = AgentCommunicationFactory.create(handshakeModule, commanderConfig);
            this.scenarioIndex = InstanceFactory.create(scenarioIndexInstance);
            this.scenario = ScenarioConfigFactory.create(handshakeModule, scenarioIndex);
            // One event sink per graph. The channel registry, chunk manager, scenario distributor
            // and Commander all receive this same provider.
            this.eventBus = DoubleCheck.provider(ScenarioEventSinkFactory.create());
            this.channelRegistry = DoubleCheck.provider(ChannelRegistryFactory.create(eventBus, commanderConfig));
            // DoubleCheck makes this graph's only handshake executor, even though the module
            // method creates a new one on each call.
            this.handshakeExecutor = DoubleCheck.provider(HandshakeExecutorFactory.create(handshakeModule));
            // Gets the unscoped scenario provider, so the LifeCycleConfig it sees is read from the
            // index each time it calls get().
            this.chunkManager = DoubleCheck.provider(ChunkManagerFactory.create(eventBus, channelRegistry, scenario, handshakeExecutor));
            this.scenarioDistributor = DoubleCheck.provider(ScenarioDistributorFactory.create(eventBus, channelRegistry, scenarioIndex));
            // Links the codec graph to the commander side: the composite writer, the unmemoized
            // MessageDecoder provider, the chunk manager and the distributor.
            this.pipelineInitializer = DoubleCheck.provider(PipelineInitializerFactory.create(compositeWriter, messageDecoder, chunkManager, scenarioDistributor));
            this.license = InstanceFactory.create(licenseInstance);
            this.agentMetrics = InstanceFactory.create(agentMetricsInstance);
            // The Commander takes eleven providers. Its event sink, chunk manager, distributor,
            // registry and executor are the same memoized ones the pipeline side uses.
            this.commander = DoubleCheck.provider(CommanderFactory.create(commanderConfig, agentCommunication, scenario, eventBus, chunkManager, pipelineInitializer, scenarioDistributor, channelRegistry, handshakeExecutor, license, agentMetrics));
        }

        @Override
        public Commander getCommander() {
            // The first call creates the Commander through DoubleCheck, and later calls on this
            // component return that same instance.
            return commander.get();
        }
    }
}
