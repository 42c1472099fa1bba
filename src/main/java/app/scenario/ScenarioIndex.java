/*
 * Precomputes maps from a LifeCycleConfig so each ScenarioLookup query is a single map read. The
 * constructor walks the lifecycle infos of every phase three times, keying steps, client groups
 * and the infos themselves by lifecycle id, and takes wait patterns keyed by client group id from
 * ReceiverIndex. The maps are immutable and built once. An id missing from its map makes the
 * lookup throw IllegalStateException rather than return null.
 */
package app.scenario;

import app.scenario.action.Action;
import app.scenario2.ReceiverIndex;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.WaitPattern;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds index structures to efficiently store and retrieve scenario data.
 */
public class ScenarioIndex implements ScenarioLookup {

    private static final @NotNull Logger LOG = LoggerFactory.getLogger(ScenarioIndex.class);

    private final @NotNull LifeCycleConfig scenario;
    private final @NotNull ImmutableMap<String, ImmutableList<Action>> steps;
    private final @NotNull ImmutableMap<String, ClientGroup> clientGroups;
    private final @NotNull ImmutableMap<String, ImmutableList<WaitPattern>> waitPatterns;
    private final @NotNull ImmutableMap<String, LifeCycleInfo> lifeCycleInfos;

    public ScenarioIndex(final @NotNull LifeCycleConfig scenario) {
        this.scenario = scenario;
        if (LOG.isDebugEnabled()) {
            LOG.debug("Indexing scenario data.");
        }
        this.steps = indexSteps(scenario);
        this.clientGroups = indexClientGroups(scenario);
        // Keyed by client group id, unlike the other three maps, which use lifecycle ids.
        this.waitPatterns = ReceiverIndex.buildReceiverIndex(scenario);
        this.lifeCycleInfos = indexLifeCycleInfos(scenario);
    }

    private @NotNull ImmutableMap<String, LifeCycleInfo> indexLifeCycleInfos(final @NotNull LifeCycleConfig scenario) {
        final var lifeCycleInfos = ImmutableMap.<String, LifeCycleInfo>builder();

        // Guava's builder fails in build() with IllegalArgumentException if two lifecycle infos,
        // even in different phases, share an id; the same holds in the other two index methods.
        scenario.getPhases()
                .stream()
                .flatMap(phase -> phase.getLifeCycleInfos().stream())
                .forEach(lifeCycleInfo -> lifeCycleInfos.put(lifeCycleInfo.getLifeCycleId(), lifeCycleInfo));

        return lifeCycleInfos.build();
    }

    private @NotNull ImmutableMap<String, ClientGroup> indexClientGroups(final @NotNull LifeCycleConfig scenario) {
        final var cycleMap = ImmutableMap.<String, ClientGroup>builder();

        scenario.getPhases()
                .stream()
                .flatMap(phase -> phase.getLifeCycleInfos().stream())
                .forEach(lifeCycleInfo -> {
                    final var clientGroupId = lifeCycleInfo.getClientGroupId();
                    // Should this lookup return null for an unknown group id, the builder's put
                    // rejects the null with NullPointerException and construction fails.
                    final var clientGroup = scenario.getClientGroups().get(clientGroupId);
                    cycleMap.put(lifeCycleInfo.getLifeCycleId(), clientGroup);
                });

        return cycleMap.build();
    }

    private @NotNull ImmutableMap<String, ImmutableList<Action>> indexSteps(final @NotNull LifeCycleConfig scenario) {
        final var stepsMap = ImmutableMap.<String, ImmutableList<Action>>builder();

        scenario.getPhases()
                .stream()
                .flatMap(phase -> phase.getLifeCycleInfos().stream())
                .forEach(lifeCycleInfo -> stepsMap.put(lifeCycleInfo.getLifeCycleId(), lifeCycleInfo.getNodes()));

        return stepsMap.build();
    }

    public @NotNull LifeCycleConfig getScenario() {
        return scenario;
    }

    @Override
    public @NotNull ClientGroup getClientGroup(final @NotNull String lifeCycleId) {
        final var clientGroup = clientGroups.get(lifeCycleId);
        if (clientGroup == null) {
            throw new IllegalStateException("LifeCycle '" + lifeCycleId + "' is not registered.");
        }
        return clientGroup;
    }

    @Override
    public @NotNull ImmutableList<WaitPattern> getWaitPatterns(final @NotNull String clientGroupId) {
        // Same rule as getClientGroup: an unregistered client group id throws rather than yielding
        // null.
        final var receiverList = waitPatterns.get(clientGroupId);
        if (receiverList == null) {
            throw new IllegalStateException("ClientGroup '" + clientGroupId + "' is not registered.");
        }
        return receiverList;
    }

    @Override
    public @NotNull LifeCycleInfo getLifeCycleInfo(final @NotNull String lifeCycleId) {
        final var lifeCycleInfo = lifeCycleInfos.get(lifeCycleId);
        if (lifeCycleInfo == null) {
            throw new IllegalStateException("LifeCycle '" + lifeCycleId + "' is not registered.");
        }
        return lifeCycleInfo;
    }

    /**
     * Compares the source config and all four derived maps; hashCode hashes the same five fields,
     * so equal instances get equal hashes.
     */
    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) return true;
        // The pattern match also accepts subclasses of ScenarioIndex.
        if (!(o instanceof final ScenarioIndex that)) return false;
        return scenario.equals(that.scenario) && steps.equals(that.steps) && clientGroups.equals(that.clientGroups) &&
                waitPatterns.equals(that.waitPatterns) && lifeCycleInfos.equals(that.lifeCycleInfos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scenario, steps, clientGroups, waitPatterns, lifeCycleInfos);
    }
}
