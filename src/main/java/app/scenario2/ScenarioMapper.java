/*
 * Turns a parsed scenario entity into a ScenarioIndex wrapping a LifeCycleConfig. convert first
 * rewrites commands in place: subscribe and unsubscribe commands get subscription lists, receive
 * commands get a resolved subscription, and each receive command then gets a generated wait
 * pattern built from that subscription, so these steps must keep their order. It then builds
 * brokers, client groups, topic groups and subscriptions as id-keyed maps. Stages are converted
 * one after another through StageMapper, which shares the activeClientGroups set and receives a
 * running client offset. convert never resets the counters or the active set.
 */
package app.scenario2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.scenario.xml.ScenarioEntity;
import com.hivemq.swarm.scenario.xml.broker.WebsocketBrokerEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ReceiveCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.SubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.UnsubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;
import com.hivemq.swarm.scenario.xml.waitPattern.WaitPatternEntity;

import app.scenario.ScenarioIndex;
import hsw.lifecycle.Broker;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.MqttBroker;
import hsw.lifecycle.Phase;
import hsw.lifecycle.RangeSpec;
import hsw.lifecycle.TopicRule;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScenarioMapper {

    @NotNull
    private final ScenarioEntity scenario;

    /**
     * Client groups whose lifecycle in the most recent stage left them connected. StageMapper reads
     * and updates this set stage by stage.
     */
    @NotNull
    private final HashSet<String> activeClientGroups = new HashSet<>();

    /**
     * Counters feed generated names and start at 1: wait patterns become wp-1, wp-2 in traversal
     * order, and one subscription counter is shared by subscribe, unsubscribe and receive
     * handling, so the first topic group reached by applySubscribeCommands gets suffix 1.
     */
    private int waitPatternCounter = 1;
    private int subscriptionCounter = 1;

    public ScenarioMapper(@NotNull final ScenarioEntity scenario) {
        this.scenario = scenario;
    }

    @NotNull
    public ScenarioIndex convert(){
        // Order matters: createWaitPattern reads the subscription that resolveReceiveSubscriptions
        // sets, so swapping those calls would build wait patterns from whatever subscription each
        // command held before.
        applySubscribeCommands();
        applyUnsubscribeCommands();
        resolveReceiveSubscriptions();
        final var waitPatternEntities = buildWaitPatterns();
        final var brokers = buildBrokers();
        final var waitPatterns = ReceiverIndex.buildWaitPatternMap(waitPatternEntities);
        final var clientGroupBuilder = ImmutableMap.<String, ClientGroup>builder();
        // Stays 0 through the client group loop; only the stage loop advances it.
        int startClientOffset = 0;
        for(final var clientGroup: scenario.getClientGroups()){
            final var clientGroupName = clientGroup.getId();
            final var clientGroupInfo = ClientGroup.newBuilder().withClientGroupId(clientGroupName).withClientCount(clientGroup.getCount())
                    .withMqttVersion(clientGroup.getMqttVersion()).withClientIdPattern(clientGroup.getClientIdPattern())
                    .withClientIdPatternOffset(clientGroup.getPatternOffset()).build();
            clientGroupBuilder.put(clientGroupName,clientGroupInfo);
        }
        final var clientGroupInfoMap = clientGroupBuilder.build();
        final var phaseBuilder = ImmutableList.<Phase>builder();
        // Stages are converted strictly in order, because each StageMapper reads and updates the
        // active group set left by the previous one. Example: if the first phase reports an end
        // offset of 5 and the second 3, they start at 0 and 5, and the config receives 8.
        for(final var stage: scenario.getStages()){
            final var stageConverter = new StageMapper(this,stage,brokers,startClientOffset);
            final var convertedStage = stageConverter.convert();
            phaseBuilder.add(convertedStage);
            startClientOffset += convertedStage.getEndOffset();
        }
        final var phases = phaseBuilder.build();
        final var subscriptions = buildSubscriptions();
        final var topicGroups = buildTopicGroups();
        final var config = new LifeCycleConfig(brokers, clientGroupInfoMap, waitPatterns, subscriptions, topicGroups,
                phases, startClientOffset);
        return new ScenarioIndex(config);
    }

    /**
     * Each receive command's sender decides its subscription. A missing sender leaves the command
     * untouched. A topic group is wrapped in a freshly named subscription. A subscription is used
     * as is, and anything else stops conversion with an exception.
     */
    private void resolveReceiveSubscriptions(){
        scenario.getStages().stream()
                .flatMap(stage -> stage.getLifecycles().stream())
                .flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten)
                .filter(command -> command instanceof ReceiveCommandEntity)
                .map(command -> (ReceiveCommandEntity)command)
                .forEach(command -> {
                    final var subscriptionObject = command.getSender();
                    if(subscriptionObject == null){
                        return;
                    }
                    if(subscriptionObject instanceof TopicGroupEntity){
                        final var topicGroup = (TopicGroupEntity)subscriptionObject;
                        final var subscription = new SubscriptionEntity(
                                "____generated____subscription" + subscriptionCounter++,topicGroup);
                        command.setSubscription(subscription);
                    } else if (subscriptionObject instanceof SubscriptionEntity) {
                        final var subscription = (SubscriptionEntity)subscriptionObject;
                        command.setSubscription(subscription);
                    } else {
                        throw new IllegalStateException("WaitCommandEntity may only reference TopicGroups or Subscriptions");
                    }
                });
    }

    private void applyUnsubscribeCommands(){
        scenario.getStages().stream()
                .flatMap(stage -> stage.getLifecycles().stream())
                .flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten)
                .filter(command -> command instanceof UnsubscribeCommandEntity)
                .map(command -> (UnsubscribeCommandEntity)command)
                .forEach(this::addUnsubscribeTopics);
    }

    private void applySubscribeCommands(){
        scenario.getStages().stream()
                .flatMap(stage -> stage.getLifecycles().stream())
                .flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten)
                .filter(command -> command instanceof SubscribeCommandEntity)
                .map(command -> (SubscribeCommandEntity)command)
                .forEach(this::addSubscribeTopics);
    }

    /**
     * Appends to the command's existing subscription list; a topic group named twice yields two
     * distinct generated subscriptions, since each reference draws a new counter value.
     */
    private void addUnsubscribeTopics(@NotNull final UnsubscribeCommandEntity unsubscribeCmd){
        final var commandSources = unsubscribeCmd.getSources();
        for(final var commandSourceObject :commandSources){
            if(commandSourceObject instanceof TopicGroupEntity){
                final var topicGroup = (TopicGroupEntity)commandSourceObject;
                final var subscription = new SubscriptionEntity(
                        "____generated____subscription" + subscriptionCounter++,topicGroup);
                unsubscribeCmd.getSubscriptions().add(subscription);
            } else if (commandSourceObject instanceof SubscriptionEntity) {
                final var subscription = (SubscriptionEntity)commandSourceObject;
                unsubscribeCmd.getSubscriptions().add(subscription);
            } else {
                throw new IllegalStateException(
                        "UnsubscribeCommandEntity may only reference TopicGroups or Subscriptions");
            }
        }
    }

    /**
     * Mirrors addUnsubscribeTopics for targets; if the first subscribe command processed has two
     * topic group targets, their generated subscriptions get suffixes 1 and 2.
     */
    private void addSubscribeTopics(@NotNull final SubscribeCommandEntity subscribeCmd){
        final var commandTargets = subscribeCmd.getTargets();
        for(final var commandTargetObject:commandTargets){
            if(commandTargetObject instanceof TopicGroupEntity){
                final var topicGroup = (TopicGroupEntity)commandTargetObject;
                final var subscription = new SubscriptionEntity(
                        "____generated____subscription" + subscriptionCounter++,topicGroup);
                subscribeCmd.getSubscriptions().add(subscription);
            } else if (commandTargetObject instanceof SubscriptionEntity) {
                final var subscription = (SubscriptionEntity)commandTargetObject;
                subscribeCmd.getSubscriptions().add(subscription);
            } else {
                throw new IllegalStateException(
                        "SubscribeCommandEntity may only reference TopicGroups or Subscriptions");
            }
        }
    }


    /**
     * Creates one wait pattern per receive command, even when two commands share subscription and
     * message pattern, and stores each on its command as well as in the returned list.
     */
    @NotNull
    private List<WaitPatternEntity> buildWaitPatterns(){
        final var builder = ImmutableList.<WaitPatternEntity>builder();
        scenario.getStages().stream()
                .flatMap(stage -> stage.getLifecycles().stream())
                .flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten)
                .filter(command -> command instanceof ReceiveCommandEntity)
                .map(command -> (ReceiveCommandEntity)command)
                .forEach(command -> {
                    final var waitPatternEntity = createWaitPattern(command);
                    builder.add(waitPatternEntity);
                    command.setWaitPattern(waitPatternEntity);
                });
        return builder.build();
    }

    @NotNull
    private WaitPatternEntity createWaitPattern(@NotNull final ReceiveCommandEntity command){
        final var patternName = "wp-"+waitPatternCounter++;
        return new WaitPatternEntity(patternName,command.getSubscription(),command.getMessagePattern());
    }

    /**
     * Each RangeSpec carries the group's name pattern, offset and count unchanged; duplicate topic
     * group ids make build throw.
     */
    @NotNull
    private ImmutableMap<String,RangeSpec> buildTopicGroups(){
        final var topicGroups = scenario.getTopicGroups();
        final var builder = ImmutableMap.<String,RangeSpec>builder();
        for(final var topicGroup: topicGroups){
            final var topicGroupInfo = new RangeSpec(topicGroup.getId(),topicGroup.getTopicNamePattern(),
                    topicGroup.getPatternOffset(),topicGroup.getCount());
            builder.put(topicGroupInfo.getId(),topicGroupInfo);
        }
        return builder.build();
    }

    @NotNull
    private ImmutableMap<String,TopicRule> buildSubscriptions(){
        final var subscriptions = scenario.getSubscriptions();
        final var builder = ImmutableMap.<String,TopicRule>builder();
        for(final var subscription:subscriptions){
            final var subscriptionId = subscription.getSubscriptionId();
            // A subscription without a topic group is kept, with a null group id rather than being
            // skipped.
            final var topicGroupId = subscription.getTopicGroup() != null ? subscription.getTopicGroup().getId() : null;
            final var wildCard = subscription.getWildCard();
            final var topicFilter = subscription.getTopicFilter();
            final var subscriptionInfo = new TopicRule(subscriptionId,topicGroupId,wildCard,topicFilter);
            // Entries are keyed by TopicRule.getSubscriptionId, so two subscriptions with the same key make
            // build throw.
            builder.put(subscriptionInfo.getSubscriptionId(),subscriptionInfo);
        }
        return builder.build();
    }

    /**
     * Websocket brokers become MqttBroker objects that carry their path; every other entity
     * becomes a plain Broker. Duplicate broker ids make build throw.
     */
    @NotNull
    private ImmutableMap<String, Broker> buildBrokers(){
        final var entities = scenario.getBrokers();
        final var brokerBuilder = ImmutableMap.<String,Broker>builderWithExpectedSize(entities.size());
        for(final var entity: entities){
            if(entity instanceof WebsocketBrokerEntity){
                final var wsBroker = new MqttBroker(entity.getAddress(),entity.getPort(),entity.getTransport(),
                        ((WebsocketBrokerEntity) entity).getPath());
                brokerBuilder.put(entity.getBrokerId(),wsBroker);
            }else {
                final var broker = new Broker(entity.getAddress(),entity.getPort(),entity.getTransport());
                brokerBuilder.put(entity.getBrokerId(),broker);
            }
        }
        return brokerBuilder.build();
    }

    /**
     * Returns the field itself, not a copy, so StageMapper's additions and removals persist from
     * one stage to the next.
     */
    @NotNull
    HashSet<String> getActiveClientGroups() {
        return activeClientGroups;
    }
}
