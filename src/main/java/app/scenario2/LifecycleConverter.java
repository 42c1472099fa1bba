/*
 * Translates a parsed lifecycle entity into a LifeCycleInfo holding a list of Action objects.
 * convert passes the top-level commands to convertCommands, which dispatches each entity by its
 * type tag to a per-kind method; for commands recurse back into convertCommands for their body.
 * The shared connected flag enforces ordering while this runs: connect needs it false, while
 * disconnect, publish, subscribe, unsubscribe and pattern-bound receive need it true. After
 * conversion, countCommands totals the actions with loop bodies multiplied out, and the timeout
 * falls back to the stage's timeout when the lifecycle gives -1.
 */
package app.scenario2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;
import com.hivemq.swarm.scenario.xml.broker.BrokerEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.CommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ConnectCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.DelayCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.DisconnectCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ForCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.LifecycleEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.PublishCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ReceiveCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.StartTimerCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.StopTimerCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.SubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.UnsubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.WillSubCommandEntity;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.hivemq.swarm.scenario.xml.waitPattern.WaitPatternEntity;

import app.scenario.action.Action;
import app.scenario.action.ConnectAction;
import app.scenario.action.DelayAction;
import app.scenario.action.DisconnectAction;
import app.scenario.action.ForAction;
import app.scenario.action.PublishAction;
import app.scenario.action.ReceiveAction;
import app.scenario.action.StartTimerAction;
import app.scenario.action.StopTimerAction;
import app.scenario.action.SubscribeAction;
import app.scenario.action.UnsubscribeAction;
import hsw.lifecycle.Broker;
import hsw.lifecycle.LifeCycleInfo;
import app.message2.UserProperty;
import app.message2.WillMessage;
import app.pattern.PayloadGenerator;
import app.pattern.TopicNamePattern;

import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts one lifecycle entity into a LifeCycleInfo. The connected flag changes as commands
 * convert, so each instance serves a single convert call, and commands must be converted in
 * document order.
 */
class LifecycleConverter {

    /**
     * Used only for the ignored-rate notices in effectiveRate.
     */
    private static final @NotNull Logger LOG = LoggerFactory.getLogger(LifecycleConverter.class);

    /**
     * Consulted only for the stage timeout when the lifecycle has none.
     */
    private final @NotNull StageMapper stageMapper;
    private final @NotNull LifecycleEntity lifecycle;
    /**
     * Passed unchanged into the LifeCycleInfo beside the final connected value.
     */
    private final boolean connectedAtStart;
    /**
     * Maps broker ids to Broker objects; a connect that names no brokers gets every value of this
     * map.
     */
    private final @NotNull ImmutableMap<String, Broker> brokers;
    /**
     * Passed through untouched into the result.
     */
    private final int clientOffset;
    /**
     * Written by connect and disconnect conversion, read by the checks in the other convert
     * methods, and holds the end state once convert has run.
     */
    private boolean connected;

    LifecycleConverter(final @NotNull StageMapper stageMapper,
                       final @NotNull LifecycleEntity lifecycle,
                       final boolean connectedAtStart,
                       final @NotNull ImmutableMap<String, Broker> brokers,
                       final int clientOffset) {
        this.stageMapper = stageMapper;
        this.lifecycle = lifecycle;
        this.connectedAtStart = connectedAtStart;
        this.brokers = brokers;
        this.clientOffset = clientOffset;
        // the connection state starts out as the client group's state at the start of the stage
        this.connected = connectedAtStart;
    }

    /**
     * Commands must be converted before counting and before connected is read for the result,
     * because conversion is what moves connected to its end state.
     */
    @NotNull LifeCycleInfo convert() {

        final ImmutableList<Action> commands = convertCommands(lifecycle.getCommands());
        final int numberOfCommands = countCommands(commands);
        long timeOut = lifecycle.getTimeout();
        // -1 means the lifecycle set no timeout, so a lifecycle timeout of -1 inside a stage with
        // timeout 60000 yields 60000.
        if (timeOut == -1) {
            timeOut = stageMapper.getStage().getTimeout();
        }

        return new LifeCycleInfo(lifecycle.getId(),
                lifecycle.getClientGroup().getId(),
                commands,
                connectedAtStart,
                connected,
                clientOffset,
                numberOfCommands,
                timeOut);
    }

    /**
     * Keeps entity order, which the connected checks depend on; an empty list yields an empty
     * action list.
     */
    private @NotNull ImmutableList<Action> convertCommands(final @NotNull List<CommandEntity> commands) {
        final ImmutableList.Builder<Action> builder = ImmutableList.builder();
        for (final CommandEntity commandEntity : commands) {
            builder.add(convertCommand(commandEntity));
        }
        return builder.build();
    }

    /**
     * SneakyThrows lets the checked InvalidScenarioException from the per-kind methods and the
     * default branch propagate without a throws clause.
     */
    @SneakyThrows
    private @NotNull Action convertCommand(final @NotNull CommandEntity commandEntity) {
        // Each case casts to the entity class that matches its type tag, so a tag paired with
        // another entity class fails with ClassCastException.
        switch (commandEntity.getType()) {
            case CONNECT:
                return convertConnect((ConnectCommandEntity) commandEntity);
            case DISCONNECT:
                return convertDisconnect((DisconnectCommandEntity) commandEntity);
            case FOR:
                return convertFor((ForCommandEntity) commandEntity);
            case PUBLISH:
                return convertPublish((PublishCommandEntity) commandEntity);
            case DELAY:
                return convertDelay((DelayCommandEntity) commandEntity);
            case SUBSCRIBE:
                return convertSubscribe((SubscribeCommandEntity) commandEntity);
            case UNSUBSCRIBE:
                return convertUnsubscribe((UnsubscribeCommandEntity) commandEntity);
            case RECEIVE:
                return convertReceive((ReceiveCommandEntity) commandEntity);
            case START_TIMER:
                return convertStartTimer((StartTimerCommandEntity) commandEntity);
            case STOP_TIMER:
                return convertStopTimer((StopTimerCommandEntity) commandEntity);
            // Any type tag not listed above aborts the whole lifecycle conversion.
            default:
                throw new InvalidScenarioException("Unknown command type");
        }
    }

    /**
     * Timer commands carry only an id and have no connection check, so they may appear anywhere in
     * the list.
     */
    private @NotNull StartTimerAction convertStartTimer(final @NotNull StartTimerCommandEntity startTimerCommandEntity) {
        return new StartTimerAction(startTimerCommandEntity.getTimerId());
    }

    private @NotNull StopTimerAction convertStopTimer(final @NotNull StopTimerCommandEntity stopTimerCommandEntity) {
        return new StopTimerAction(stopTimerCommandEntity.getTimerId());
    }

    /**
     * Sets connected before building the action, so a publish later in the same list passes its
     * check.
     */
    @SneakyThrows
    private @NotNull ConnectAction convertConnect(final @NotNull ConnectCommandEntity connect) {

        // connect, connect without a disconnect between them is rejected, and a lifecycle whose
        // client group is connected at the start cannot begin with a connect.
        if (connected) {
            throw new InvalidScenarioException(
                    "Connect command must not follow another connect command without a disconnect command in between");
        }
        connected = true;

        final ImmutableList.Builder<Broker> builder = ImmutableList.builder();
        // No broker elements means every known broker; otherwise brokers follow the listed order,
        // and an id absent from the map yields null, which the Guava list builder rejects with
        // NullPointerException.
        if (connect.getBrokers().isEmpty()) {
            builder.addAll(brokers.values());
        } else {
            for (BrokerEntity brokerEntity : connect.getBrokers()) {
                builder.add(brokers.get(brokerEntity.getBrokerId()));
            }
        }
        final ImmutableList<Broker> selectedBrokers = builder.build();
        // convertWill returns null when the connect has no will, and the null is passed on to the
        // ConnectAction.
        final WillMessage will = convertWill(connect.getWill());
        final ImmutableList<UserProperty> userProperties = convertUserProperties(connect.getUserProperties());
        return new ConnectAction(selectedBrokers,
                connect.getTimeOut(),
                connect.getKeepAlive(),
                connect.getCleanStart(),
                connect.getSessionExpiry(),
                connect.getSecurityProvider(),
                connect.getAttributes(),
                connect.isAutoReconnect(),
                will,
                userProperties);
    }

    /**
     * Builds the same payload generator and topic pattern a publish would, with the topic pattern
     * sized by the lifecycle's client group count.
     */
    private @Nullable WillMessage convertWill(final @Nullable WillSubCommandEntity will) {
        if (will == null) return null;

        // Payload
        final PayloadGenerator payload = PayloadGenerator.builder()
                .setPayload(will.getMessage())
                .setType(will.getPayloadGeneratorType())
                .build();

        // TopicGroup
        final TopicNamePattern topic = TopicNamePattern.builder()
                .setPattern(will.getTopicGroup().getTopicNamePattern())
                .setTopicGroupSize(will.getTopicGroup().getCount())
                .setOffset(will.getTopicGroup().getPatternOffset())
                .setClientGroupSize(lifecycle.getClientGroup().getCount())
                .build();

        final ImmutableList<UserProperty> userProperties = convertUserProperties(will.getUserProperties());

        // The will's message expiry becomes the WillMessage delay and its attributes become the
        // properties map.
        return new WillMessage(payload,
                will.getQos(),
                topic,
                will.isRetain(),
                will.getMessageExpiry(),
                will.getAttributes(),
                userProperties);
    }

    /**
     * A disconnect while not connected fails; otherwise connected returns to false so a later
     * connect is allowed.
     */
    private @NotNull DisconnectAction convertDisconnect(final @NotNull DisconnectCommandEntity disconnect)
            throws InvalidScenarioException {

        if (!connected) {
            throw new InvalidScenarioException("Disconnect command must follow a connect command");
        }
        connected = false;

        final ImmutableList<UserProperty> userProperties = convertUserProperties(disconnect.getUserProperties());
        return new DisconnectAction(disconnect.getMethod(), userProperties);
    }

    /**
     * Records the flag before the body so it can tell whether the loop body leaves the connection
     * state changed.
     */
    private @NotNull ForAction convertFor(final @NotNull ForCommandEntity forCommand) throws InvalidScenarioException {

        final boolean connectedBeforeLoop = connected;

        // The body is converted once, so its connect and disconnect checks run against the state
        // at loop entry, not once per iteration.
        final ForAction forAction = new ForAction(forCommand.getTimes(),
                effectiveRate(forCommand.getRate(), forCommand.getTimes()),
                convertCommands(forCommand.getCommands()));

        // A body with a net state change, e.g. a lone connect with times=3, would connect again on
        // the second pass, so it is rejected; with a count of 0 or 1 a net change is accepted.
        if (forAction.getCount() > 1 && connected != connectedBeforeLoop) {
            throw new InvalidScenarioException(
                    "For command must only contain pairs of connect and disconnect commands");
        }

        return forAction;
    }

    /**
     * SneakyThrows covers the checked exception thrown on the not-connected path.
     */
    @SneakyThrows
    private @NotNull PublishAction convertPublish(final @NotNull PublishCommandEntity publish) {

        if (!connected) { throw new InvalidScenarioException("Publish command must follow a connect command"); }

        // TopicNamePattern.build throws IllegalArgumentException for a negative offset and
        // IllegalStateException when the pattern cannot expand to the requested number of topic
        // names.
        final TopicNamePattern topicNamePattern = TopicNamePattern.builder()
                .setPattern(publish.getTopicGroup().getTopicNamePattern())
                .setTopicGroupSize(publish.getTopicGroup().getCount())
                .setOffset(publish.getTopicGroup().getPatternOffset())
                .setClientGroupSize(lifecycle.getClientGroup().getCount())
                .build();

        // PayloadGenerator's builder throws IllegalArgumentException if the message or generator
        // type is null.
        final PayloadGenerator payloadGenerator = PayloadGenerator.builder()
                .setPayload(publish.getMessage()).setType(publish.getPayloadGeneratorType())
                .build();

        final ImmutableList<UserProperty> userProperties = convertUserProperties(publish.getUserProperties());

        // The rate is filtered through effectiveRate with the publish count, so a single publish
        // drops its rate, and the attributes are copied into an ImmutableMap.
        return new PublishAction(
                topicNamePattern,
                payloadGenerator,
                effectiveRate(publish.getRate(), publish.getCount()),
                publish.getQos(),
                publish.getCount(),
                publish.isWaitForAck(),
                publish.isRetain(),
                publish.getMessageExpiry(),
                ImmutableMap.copyOf(publish.getAttributes()),
                userProperties
        );
    }

    /**
     * A rate only applies to commands that run more than once; otherwise -1 is returned.
     */
    private long effectiveRate(final long rate, final long count) {

        if (count == 0) {
            LOG.debug("Rate given for command with count=0, rate will be ignored");
            return -1;
        }

        if (count == 1) {
            LOG.debug("Rate given for command with count=1, rate will be ignored");
            return -1;
        }

        // Any other count, including a negative one, keeps the rate as given, e.g. rate 100 with
        // count 5 stays 100 while count 1 gave -1.
        return rate;
    }

    /**
     * Delays carry no connection check, so they may appear before the first connect.
     */
    private @NotNull DelayAction convertDelay(final @NotNull DelayCommandEntity command) {
        return new DelayAction(command.getDuration(), command.getSpread());
    }

    private @NotNull SubscribeAction convertSubscribe(final @NotNull SubscribeCommandEntity subscribe)
            throws InvalidScenarioException {

        if (!connected) {
            throw new InvalidScenarioException("Subscribe command must follow a connect command");
        }

        final ImmutableList<UserProperty> userProperties = convertUserProperties(subscribe.getUserProperties());
        // The same subscription list feeds both the id list and
        // TopicFilters.toSubscriptionFilters.
        return new SubscribeAction(convertSubscriptions(subscribe.getSubscriptions()),
                TopicFilters.toSubscriptionFilters(subscribe.getSubscriptions()),
                subscribe.getQos(),
                subscribe.getAckDelay(),
                userProperties);
    }

    /**
     * Mirrors subscribe with the same connection check, but carries no QoS or acknowledgement
     * delay.
     */
    private @NotNull UnsubscribeAction convertUnsubscribe(final @NotNull UnsubscribeCommandEntity unsubscribe)
            throws InvalidScenarioException {

        if (!connected) {
            throw new InvalidScenarioException("Unsubscribe command must follow a connect command");
        }

        final ImmutableList<UserProperty> userProperties = convertUserProperties(unsubscribe.getUserProperties());
        return new UnsubscribeAction(convertSubscriptions(unsubscribe.getSubscriptions()),
                TopicFilters.toSubscriptionFilters(unsubscribe.getSubscriptions()),
                userProperties);
    }

    private @NotNull ReceiveAction convertReceive(final @NotNull ReceiveCommandEntity receive)
            throws InvalidScenarioException {

        // A receive without a wait pattern skips the connection check and gets a null pattern id;
        // only a pattern-bound receive needs a connection.
        final WaitPatternEntity waitPattern = receive.getWaitPattern();
        if(waitPattern != null) {
            if(!connected) {
                throw new InvalidScenarioException("Wait command for message must follow a connect command");
            }

            return new ReceiveAction(waitPattern.getId(), receive.getCount(), receive.getTimeOut());
        }

        return new ReceiveAction(null, receive.getCount(), receive.getTimeOut());
    }

    /**
     * Sums countCommand over the list, so an empty list counts as 0.
     */
    private int countCommands(final @NotNull ImmutableList<Action> commands) {
        int i = 0;
        for (final Action command : commands) { i = i + countCommand(command); }
        return i;
    }

    @SneakyThrows
    private int countCommand(final @NotNull Action command) {
        switch (command.getType()) {
            case CONNECT:
            case DISCONNECT:
            case PUBLISH:
            case DELAY:
            case SUBSCRIBE:
            case UNSUBSCRIBE:
            case RECEIVE:
            case START_TIMER:
            case STOP_TIMER:
            case RUN:
                return 1;
            case FOR:
                final ForAction forCommand = (ForAction) command;
                // A loop counts itself plus its body times its count, e.g. times=3 around connect
                // and disconnect gives 1 + 2 * 3 = 7, and a nested loop multiplies again.
                return 1 + countCommands(forCommand.getActions()) * forCommand.getCount();
            default:
                throw new InvalidScenarioException("Unknown command type");
        }
    }

    /**
     * Keeps only each subscription's id, in list order.
     */
    private @NotNull ImmutableList<String> convertSubscriptions(final @NotNull List<SubscriptionEntity> subscriptions) {
        final ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (final SubscriptionEntity subscription : subscriptions) {
            builder.add(subscription.getSubscriptionId());
        }
        return builder.build();
    }

    /**
     * Wraps each entity in a UserProperty in list order; duplicates are kept because the result is
     * a list.
     */
    private @NotNull ImmutableList<UserProperty> convertUserProperties(final @NotNull List<UserPropertiesEntity> userProperties) {
        final ImmutableList.Builder<UserProperty> builder = ImmutableList.builder();
        for(final UserPropertiesEntity prop : userProperties) {
            builder.add(new UserProperty(prop.getName(), prop.getValue()));
        }
        return builder.build();
    }
}
