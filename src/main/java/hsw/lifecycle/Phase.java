/*
 * Groups life cycles under one phase id together with start and end offsets, and finds the life
 * cycle that holds a given action. findLifeCycleInfo scans the life cycles in list order.
 * LifeCycleConfig.resolve calls it phase by phase until one returns a match.
 */
package hsw.lifecycle;

import com.google.common.collect.ImmutableList;

import app.scenario.action.Action;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Immutable
public final class Phase {

    @NotNull
    private final String phaseId;

    @NotNull
    private final ImmutableList<LifeCycleInfo> lifeCycleInfos;

    /**
     * Both offsets are stored as given; nothing here checks how the start and end offsets relate.
     */
    private final int startOffset;

    private final int endOffset;

    public Phase(final @NotNull String phaseId,
                 final @NotNull ImmutableList<LifeCycleInfo> lifeCycleInfos,
                 final int startOffset, final int endOffset) {
        this.phaseId = phaseId;
        this.lifeCycleInfos = lifeCycleInfos;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @NotNull
    public String getPhaseId() {
        return phaseId;
    }

    @NotNull
    public ImmutableList<LifeCycleInfo> getLifeCycleInfos() {
        return lifeCycleInfos;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    @Nullable
    public LifeCycleInfo findLifeCycleInfo(final @NotNull Action node) {
        // Returns the first life cycle whose contains matches. It returns null when none matches
        // or the list is empty, which LifeCycleConfig.resolve treats as a signal to try the next
        // phase.
        for (LifeCycleInfo p : lifeCycleInfos) {
            if (p.contains(node)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Phase)) {
            return false;
        }
        final var other = (Phase) o;
        return ((startOffset == other.startOffset)
                && (endOffset == other.endOffset)
                && (phaseId.equals(other.phaseId))
                && (lifeCycleInfos.equals(other.lifeCycleInfos))
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(phaseId, lifeCycleInfos, startOffset, endOffset);
    }
}
