/*
 * Builds, for each client group, the wait patterns its receive actions listen for, and converts
 * wait pattern entities into WaitPattern objects keyed by id. buildReceiverIndex walks every
 * lifecycle of every phase and hands its actions to collectReceivers. collectReceivers recurses
 * into for actions and fills a shared mutable map of sets. Only at the end are the sets frozen
 * into immutable lists. Client groups of the config that have no receive action get an empty list,
 * so every configured group has an entry.
 */
package app.scenario2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.scenario.xml.waitPattern.WaitPatternEntity;

import app.scenario.action.Action;
import app.scenario.action.ForAction;
import app.scenario.action.ReceiveAction;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.WaitPattern;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReceiverIndex {

    @NotNull
    public static ImmutableMap<String, ImmutableList<WaitPattern>> buildReceiverIndex(@NotNull final LifeCycleConfig scenario){
        final var waitPatterns = scenario.getWaitPatterns();
        // Sets drop a pattern that several receive actions of one group reference, so it appears
        // once in that group's list; list order then follows set iteration, not action order.
        final var tmpReceivers = new HashMap<String, HashSet<WaitPattern>>();
        scenario.getPhases().stream()
                .flatMap(stage -> stage.getLifeCycleInfos().stream())
                .forEach(lcInfo -> {
                    final var actions = lcInfo.getNodes();
                    collectReceivers(waitPatterns,tmpReceivers,lcInfo.getClientGroupId(),actions,scenario);
                });
        final var finalMap = ImmutableMap.<String, ImmutableList<WaitPattern>>builder();
        tmpReceivers.forEach((key, value) -> finalMap.put(key,ImmutableList.copyOf(value)));
        final var clientGroups = scenario.getClientGroups();
        clientGroups.forEach((k,v) -> {
            // This guard keeps keys unique, because the Guava builder's build throws on a
            // duplicate key and groups with receivers were already put above.
            if(!tmpReceivers.containsKey(k)){
                finalMap.put(k,ImmutableList.of());
            }
        });
        return finalMap.build();
    }

    /**
     * Converts entities in list order. A pattern without a subscription gets neither a topic
     * filter nor a topic name pattern, and one whose subscription has no topic group gets only the
     * filter. Two entities with the same id make build throw.
     */
    @NotNull
    static ImmutableMap<String,WaitPattern> buildWaitPatternMap(@NotNull final List<WaitPatternEntity> waitPatterns){
        final var waitPatternMap = ImmutableMap.<String,WaitPattern>builder();
        for(final var waitPattern: waitPatterns){
            final var builder = WaitPattern.newBuilder();
            // pattern id
            builder.withId(waitPattern.getId());
            // message pattern
            builder.withMessagePattern(waitPattern.getMessagePattern());

            final var subscription = waitPattern.getSubscription();

            if(subscription != null){
                builder.withTopicFilter(subscription.getTopicFilter());
                final var topicGroup = subscription.getTopicGroup();
                if(topicGroup != null){
                    builder.withTopicNamePattern(topicGroup.getTopicNamePattern());
                }
            }
            final var waitPatternObj = builder.build();
            waitPatternMap.put(waitPatternObj.getId(),waitPatternObj);
        }
        return waitPatternMap.build();
    }

    // collects the wait patterns of receive actions, descending into for actions
    private static void collectReceivers(@NotNull final ImmutableMap<String,WaitPattern> waitPatterns,
                                         @NotNull final HashMap<String, HashSet<WaitPattern>> receivers,
                                         @NotNull final String clientGroupId,
                                         @NotNull final List<Action> actions,
                                         @NotNull final LifeCycleConfig scenario
                                         ){
        for(final var action : actions){
            if(action.getType() == Action.ActionType.RECEIVE){
                final var receiveAction = (ReceiveAction) action;
                final var waitPattern = scenario.getWaitPatterns().get(receiveAction.getWaitPatternId());
                if (waitPattern != null) {
                    // putIfAbsent creates the group's set on its first receive action, so the
                    // following computeIfPresent always finds a set to add to.
                    receivers.putIfAbsent(clientGroupId, new HashSet<>());
                    receivers.computeIfPresent(clientGroupId,
                            (k, v) -> {
                                // Stores the instance from the passed waitPatterns map, looked up
                                // by the id of the pattern just found; receive actions whose
                                // pattern id is unknown were already skipped by the null check.
                                v.add(waitPatterns.get(waitPattern.getId()));
                                return v;
                            });
                }
            }
            // This check runs independently of the receive check; nested actions are visited depth
            // first under the same client group id, so receives inside loops count for the
            // enclosing lifecycle's group.
            if(action.getType() == Action.ActionType.FOR){
                assert  action instanceof ForAction;
                final var forAction = (ForAction) action;
                collectReceivers(waitPatterns,receivers,clientGroupId,forAction.getActions(),scenario);
            }
        }
    }
}
