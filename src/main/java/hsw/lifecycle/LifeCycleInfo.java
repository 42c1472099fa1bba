/*
 * Holds one life cycle's settings exactly as the constructor receives them, and answers whether a
 * given action belongs to it. contains delegates to containsRecursively, which searches the node
 * list by identity and descends into ForAction bodies. Phase.findLifeCycleInfo relies on this to
 * map an action back to its life cycle.
 */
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
 * One life cycle: its actions, the client group it runs on, whether that group's clients are
 * connected at its start and at its end, its client offset, its command count and its time-out.
 * Equality compares every field, including the full node list.
 */
public class LifeCycleInfo {

    @NotNull
    private final String lifeCycleId;

    @NotNull
    private final String clientGroupId;

    /**
     * Top-level actions only. ForAction entries carry nested actions, which contains also
     * searches.
     */
    @NotNull
    private final ImmutableList<Action> nodes;

    private final boolean connectedAtStart;

    private final boolean connectedAtEnd;

    private final int clientOffset;

    private final int commandCount;

    private final long timeout;


    public LifeCycleInfo(final @NotNull String lifeCycleId,
                         final @NotNull String clientGroupId,
                         final @NotNull ImmutableList<Action> nodes,
                         final boolean connectedAtStart,
                         final boolean connectedAtEnd,
                         final int clientOffset,
                         final int commandCount,
                         final long timeout) {
        this.lifeCycleId = lifeCycleId;
        this.clientGroupId = clientGroupId;
        this.nodes = nodes;
        this.connectedAtStart = connectedAtStart;
        this.connectedAtEnd = connectedAtEnd;
        this.clientOffset = clientOffset;
        this.commandCount = commandCount;
        this.timeout = timeout;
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

    public boolean isConnectedAtStart() {
        return connectedAtStart;
    }

    public boolean isConnectedAtEnd() {
        return connectedAtEnd;
    }

    public int getClientOffset() {
        return clientOffset;
    }

    public int getCommandCount() {
        return commandCount;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Matching is by identity, not by equals, so an equal but distinct Action object is not found.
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
        // Primitive fields are compared first, then the two strings, and then the node list, which
        // compares its elements one by one with Action.equals.
        return ((connectedAtStart == other.connectedAtStart)
                && (connectedAtEnd == other.connectedAtEnd)
                && (clientOffset == other.clientOffset)
                && (commandCount == other.commandCount)
                && (timeout == other.timeout)
                && (lifeCycleId.equals(other.lifeCycleId))
                && (clientGroupId.equals(other.clientGroupId))
                && (nodes.equals(other.nodes))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(lifeCycleId, clientGroupId, nodes, connectedAtStart, connectedAtEnd,
                clientOffset, commandCount, timeout);
    }

    @VisibleForTesting
    @SuppressWarnings("SimplifiableIfStatement")
    static boolean containsRecursively(final @NotNull List<Action> nodes, final @NotNull Action node) {
        // Depth-first search. Each node is compared with ==, and a ForAction's own action list is
        // searched before moving to the next sibling. Example: for nodes [a, For[b, c]] and a
        // search for c, a fails, the ForAction itself fails, then the recursion finds c and
        // returns true. An empty list returns false.
        for (Action n: nodes) {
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
