package hsw.decoder.state;

import app.decode.ActionListDecoder;
import app.qualifier.SwarmInstanceScope;

import hsw.lifecycle.Broker;
import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.Phase;
import hsw.lifecycle.RangeSpec;
import hsw.lifecycle.TopicRule;
import hsw.lifecycle.WaitPattern;

import io.netty.buffer.ByteBuf;

import java.util.AbstractMap;
import java.util.Map;

import javax.inject.Inject;

import static messages.WireReader.readWaitPattern;
import static messages.WireReader.readList;
import static messages.WireReader.readMap;
import static messages.WireReader.readString;

import org.jetbrains.annotations.NotNull;

/**
 * Decodes a whole lifecycle configuration and hands each nested record to the injected decoders.
 */
@SwarmInstanceScope
public class ScenarioDecoder {
    @NotNull
    private final ActionListDecoder actions;
    @NotNull
    private final SessionDecoder sessions;
    @NotNull
    private final TopicDecoder topics;
    @NotNull
    private final RangeDecoder ranges;
    @NotNull
    private final DirectiveDecoder directives;

    @Inject
    public ScenarioDecoder(
            @NotNull final ActionListDecoder actions,
            @NotNull final SessionDecoder sessions,
            @NotNull final TopicDecoder topics,
            @NotNull final RangeDecoder ranges,
            @NotNull final DirectiveDecoder directives
    ) {
        this.actions = actions;
        this.sessions = sessions;
        this.topics = topics;
        this.ranges = ranges;
        this.directives = directives;
    }


    /**
     * Sections are read as brokers, groups, sessions, client info, topic rules, ranges, then a
     * 4-byte total. The constructor takes groups after range specs, so its argument order does not
     * follow the read order.
     */
    @NotNull
    public LifeCycleConfig decode(@NotNull final ByteBuf scenario) {

        final var broker = readMap(scenario, this::decodeDirectiveEntry);
        final var groups = readList(scenario, this::decodeGroup);
        final var sessions = readMap(scenario, this::decodeSessionEntry);
        final var clientInfo = readMap(scenario, this::decodeStatusEntry);
        final var topicRules = readMap(scenario, this::decodeTopicEntry);
        final var rangeSpecs = readMap(scenario, this::decodeRangeEntry);
        final var total = scenario.readInt();

        return new LifeCycleConfig(broker, sessions, clientInfo, topicRules, rangeSpecs, groups, total);
    }

    /**
     * Each broker map entry is an alias string followed by a full directive, which may carry a
     * version string.
     */
    private Map.Entry<String, Broker> decodeDirectiveEntry(@NotNull final ByteBuf broker) {
        final var alias = readString(broker);
        final var directive = this.directives.decode(broker);

        return new AbstractMap.SimpleEntry<>(alias, directive);
    }

    private Map.Entry<String, RangeSpec> decodeRangeEntry(@NotNull final ByteBuf range) {
        final var alias = readString(range);
        final var spec = this.ranges.decode(range);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }

    /**
     * A phase is its id, then its job list, then skip and total job counts as 4-byte ints.
     */
    @NotNull
    private Phase decodeGroup(@NotNull final ByteBuf group) {
        final var groupId = readString(group);
        final var jobs = readList(group, this::decodeJob);
        final var skipJobsCount = group.readInt();
        final var totalJobsCount = group.readInt();

        return new Phase(
                groupId,
                jobs,
                skipJobsCount,
                totalJobsCount
        );
    }

    /**
     * A job is its id, a session alias, an action list, two flags, two int step sizes and an
     * 8-byte increment interval.
     */
    @NotNull
    private LifeCycleInfo decodeJob(@NotNull final ByteBuf jobInfo) {
        final var jobId = readString(jobInfo);
        // The alias is kept as a string and is not checked against the session map here.
        final var sessionAlias = readString(jobInfo);
        final var jobScenario = this.actions.decodeActions(jobInfo);
        final var requiredClients = jobInfo.readBoolean();
        final var delayJobStart = jobInfo.readBoolean();
        final var initStepSize = jobInfo.readInt();
        final var incrementStepSize = jobInfo.readInt();
        final var stageSizeIncrementInterval = jobInfo.readLong();

        return new LifeCycleInfo(
                jobId,
                sessionAlias,
                jobScenario,
                requiredClients,
                delayJobStart,
                initStepSize,
                incrementStepSize,
                stageSizeIncrementInterval
        );
    }

    @NotNull
    private Map.Entry<String, ClientGroup> decodeSessionEntry(@NotNull final ByteBuf session) {
        final var alias = readString(session);
        final var spec = this.sessions.decode(session);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }

    @NotNull
    private Map.Entry<String, WaitPattern> decodeStatusEntry(@NotNull final ByteBuf status) {
        final var alias = readString(status);
        // Client info is read by WireReader itself rather than by an injected decoder.
        final var spec = readWaitPattern(status);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }

    @NotNull
    private Map.Entry<String, TopicRule> decodeTopicEntry(@NotNull final ByteBuf topic) {
        final var alias = readString(topic);
        final var spec = this.topics.decode(topic);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }
}
