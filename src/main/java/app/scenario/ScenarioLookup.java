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
     * Retrieves the lifecycle with the given ID.
     */
    @NotNull ClientGroup getLifeCycle(@NotNull String lifeCycleId);

    /**
     * Retrieves a receiver (client group) list by the given client group ID.
     */
    @NotNull ImmutableList<WaitPattern> getClientGroup(@NotNull String clientGroupId);

    /**
     * Retrieves the lifecycle info with the given ID.
     */
    @NotNull LifeCycleInfo getLifeCycleInfo(@NotNull String lifeCycleId);
}
