package hsw.lifecycle;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import app.scenario.action.Action;
import app.scenario.action.ForAction;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One life cycle: its actions, the client group it runs on, and its ramp-up settings. Equality
 * compares every field, including the full node list.
 */
public class LifeCycleInfo {

    @NotNull
    private final String lifeCycleId;

    /**
     * Key into LifeCycleConfig's client group map; resolve() uses it to find the group.
     */
    @NotNull
    private final String clientGroupId;

    @NotNull
    private final ImmutableList<Action> nodes;

    private final boolean randomized;

    private final boolean autoStart;

    private final int rampUpCount;

    private final int rampUpBatchSize;

    private final long rampUpDelay;


    public LifeCycleInfo(final @NotNull String lifeCycleId,
                         final @NotNull String clientGroupId,
                         final @NotNull ImmutableList<Action> nodes,
                         final boolean randomized,
                         final boolean autoStart,
                         final int rampUpCount,
                         final int rampUpBatchSize,
                         final long rampUpDelay) {
        this.lifeCycleId = lifeCycleId;
        this.clientGroupId = clientGroupId;
        this.nodes = nodes;
        this.randomized = randomized;
        this.autoStart = autoStart;
        this.rampUpCount = rampUpCount;
        this.rampUpBatchSize = rampUpBatchSize;
        this.rampUpDelay = rampUpDelay;
    }

    @NotNull
    public String getLifeCycleId() {
        return lifeCycleId;
    }

    @NotNull
    public String getClientGroupId() {
        return clientGroupId;
    }

    @NotNull
    public ImmutableList<Action> getNodes() {
        return nodes;
    }

    public boolean isRandomized() {
        return randomized;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getRampUpCount() {
        return rampUpCount;
    }

    public int getRampUpBatchSize() {
        return rampUpBatchSize;
    }

    public long getRampUpDelay() {
        return rampUpDelay;
    }

    /**
     * Also finds nodes nested inside ForAction lists, matching by reference only.
     */
    public boolean contains(final @NotNull Action node) {
        return containsRecursively(nodes, node);
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LifeCycleInfo)) {
            return false;
        }
        final var other = (LifeCycleInfo) o;
        return ((randomized == other.randomized)
                && (autoStart == other.autoStart)
                && (rampUpCount == other.rampUpCount)
                && (rampUpBatchSize == other.rampUpBatchSize)
                && (rampUpDelay == other.rampUpDelay)
                && (lifeCycleId.equals(other.lifeCycleId))
                && (clientGroupId.equals(other.clientGroupId))
                && (nodes.equals(other.nodes))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(lifeCycleId, clientGroupId, nodes, randomized, autoStart,
                rampUpCount, rampUpBatchSize, rampUpDelay);
    }

    /**
     * Depth-first search: each node is first compared to the target, then any ForAction is
     * searched recursively before the next sibling. The first hit ends the search. An empty list,
     * or an empty ForAction, yields false.
     */
    @VisibleForTesting
    @SuppressWarnings("SimplifiableIfStatement")
    static boolean containsRecursively(final @NotNull List<Action> nodes, final @NotNull Action node) {
        for (Action n: nodes) {
            // Reference comparison, so an equal but distinct Action is not found.
            if (node == n) {
                return true;
            }
            if (n instanceof ForAction) {
                if (containsRecursively(((ForAction) n).getActions(), node)) {
                    return true;
                }
            }
        }
        return false;
    }
}
