/*
 * Bundles the parsed configuration into one immutable value and answers lookups over it. getNodes
 * flattens the actions of every phase's life cycles into one list in phase order. resolve walks
 * the phases in order to find the life cycle that holds a given action, and pairs it with its
 * client group in a LifeCycleView. Equality and hash cover all seven fields.
 */
package hsw.lifecycle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import app.scenario.action.Action;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Complete parsed configuration: named brokers, client groups, wait patterns, topic rules (the
 * subscriptions) and topic groups, plus the phases in order.
 */
@Immutable
@SuppressWarnings("UnusedReturnValue")
public class LifeCycleConfig {

    @NotNull
    private final ImmutableMap<String, ClientGroup> clientGroups;

    @NotNull
    private final ImmutableMap<String, WaitPattern> waitPatterns;

    @NotNull
    private final ImmutableList<Phase> phases;

    @NotNull
    private final ImmutableMap<String, TopicRule> topicRules;

    @NotNull
    private final ImmutableMap<String, RangeSpec> topicGroups;

    @NotNull
    private final ImmutableMap<String, Broker> brokers;

    /**
     * Stored as passed in; nothing here derives it from the client groups' counts.
     */
    private final int totalClients;


    public LifeCycleConfig(final @NotNull ImmutableMap<String, Broker> brokers,
                           final @NotNull ImmutableMap<String, ClientGroup> clientGroups,
                           final @NotNull ImmutableMap<String, WaitPattern> waitPatterns,
                           final @NotNull ImmutableMap<String, TopicRule> topicRules,
                           final @NotNull ImmutableMap<String, RangeSpec> topicGroups,
                           final @NotNull ImmutableList<Phase> phases,
                           final int totalClients
    ) {
        this.brokers = brokers;
        this.clientGroups = clientGroups;
        this.waitPatterns = waitPatterns;
        this.topicRules = topicRules;
        this.topicGroups = topicGroups;
        this.phases = phases;
        this.totalClients = totalClients;
    }

    @NotNull
    public ImmutableMap<String, ClientGroup> getClientGroups() {
        return clientGroups;
    }

    @NotNull
    public ImmutableMap<String, WaitPattern> getWaitPatterns() {
        return waitPatterns;
    }

    @NotNull
    public ImmutableList<Phase> getPhases() {
        return phases;
    }

    public int getTotalClients() {
        return totalClients;
    }

    @NotNull
    public ImmutableList<@NotNull Action> getNodes() {
        // Order is phases in list order, then each phase's life cycles in order, then each life
        // cycle's top-level nodes. Actions nested in a ForAction are not expanded. Example: phase
        // A holding a life cycle with nodes n1, n2 and phase B holding one with n3 gives the list
        // n1, n2, n3.
        return phases.stream()
                .flatMap(p -> p.getLifeCycleInfos().stream())
                .flatMap(i -> i.getNodes().stream())
                .collect(ImmutableList.toImmutableList());
    }

    @NotNull
    public ImmutableMap<String, TopicRule> getTopicRules() {
        return topicRules;
    }

    @NotNull
    public ImmutableMap<String, RangeSpec> getTopicGroups() {
        return topicGroups;
    }

    @NotNull
    public ImmutableMap<String, Broker> getBrokers() {
        return brokers;
    }

    /**
     * @throws IllegalStateException if the given node is not configured
     */
    @NotNull
    public LifeCycleView resolve(final @NotNull Action node) {
        // The first match wins. Phases are searched in order, and within a phase findLifeCycleInfo
        // returns the first life cycle that contains the node by identity, including inside
        // ForAction bodies. If the same Action instance sits in two life cycles, the earlier one
        // is returned.
        for (Phase p : phases) {
            LifeCycleInfo info = p.findLifeCycleInfo(node);
            if (info != null) {
                // The client group is taken from the clientGroups map, using the group id that the
                // found life cycle names.
                return new LifeCycleView(
                        clientGroups.get(info.getClientGroupId()), info);
            }
        }
        // Reached when no phase contains the node, which includes the case of an empty phase list.
        throw new IllegalStateException("Could not find clientGroup info for " + node);
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LifeCycleConfig)) {
            return false;
        }
        final var other = (LifeCycleConfig) o;
        return ((totalClients == other.totalClients)
                && (clientGroups.equals(other.clientGroups))
                && (waitPatterns.equals(other.waitPatterns))
                && (phases.equals(other.phases))
                && (topicRules.equals(other.topicRules))
                && (topicGroups.equals(other.topicGroups))
                && (brokers.equals(other.brokers))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientGroups, waitPatterns, phases, topicRules, topicGroups, brokers, totalClients);
    }


    /**
     * Pairs one life cycle with the client group it runs on. The constructor is private, so
     * resolve is the only place that creates a view.
     */
    public static class LifeCycleView {

        @NotNull
        private final ClientGroup clientGroup;

        @NotNull
        private final LifeCycleInfo lifeCycleInfo;

        private LifeCycleView(
                final @NotNull ClientGroup clientGroup,
                final @NotNull LifeCycleInfo lifeCycleInfo
        ) {
            this.clientGroup = clientGroup;
            this.lifeCycleInfo = lifeCycleInfo;
        }

        @NotNull
        public ClientGroup getClientGroup() {
            return clientGroup;
        }

        @NotNull
        public LifeCycleInfo getLifeCycleInfo() {
            return lifeCycleInfo;
        }

        @Override
        @NotNull
        public String toString() {
            // Example output: LifeCycle{lifeCycleId=lc1, clientGroupId=g1, clientCount=10}.
            return "LifeCycle{"
                    + "lifeCycleId=" + lifeCycleInfo.getLifeCycleId()
                    + ", clientGroupId=" + clientGroup.getClientGroupId()
                    + ", clientCount=" + clientGroup.getClientCount()
                    + "}";
        }
    }
}
