package app.scenario;

import com.google.common.collect.ImmutableList;

import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.WaitPattern;

import org.jetbrains.annotations.NotNull;

/**
 * Interface guaranteeing lookup of phase scenario nodes.
 */
public interface ScenarioLookup {

    /**
     * Retrieves the client group of the lifecycle with the given ID.
     */
    @NotNull ClientGroup getClientGroup(@NotNull String lifeCycleId);

    /**
     * Retrieves the wait patterns the lifecycles of the client group with the given ID receive on.
     */
    @NotNull ImmutableList<WaitPattern> getWaitPatterns(@NotNull String clientGroupId);

    /**
     * Retrieves the lifecycle info with the given ID.
     */
    @NotNull LifeCycleInfo getLifeCycleInfo(@NotNull String lifeCycleId);
}
