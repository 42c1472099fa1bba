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
     * Sections are read as brokers, phases, client groups, wait patterns, topic rules, topic
     * groups, then a 4-byte total of clients. The constructor takes phases after topic groups, so
     * its argument order does not follow the read order.
     */
    @NotNull
    public LifeCycleConfig decode(@NotNull final ByteBuf scenario) {

        final var brokers = readMap(scenario, this::decodeDirectiveEntry);
        final var phases = readList(scenario, this::decodePhase);
        final var clientGroups = readMap(scenario, this::decodeClientGroupEntry);
        final var waitPatterns = readMap(scenario, this::decodeWaitPatternEntry);
        final var topicRules = readMap(scenario, this::decodeTopicEntry);
        final var topicGroups = readMap(scenario, this::decodeRangeEntry);
        final var totalClients = scenario.readInt();

        return new LifeCycleConfig(brokers, clientGroups, waitPatterns, topicRules, topicGroups, phases, totalClients);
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
     * A phase is its id, then its lifecycles, then its start and end offsets as 4-byte ints.
     */
    @NotNull
    private Phase decodePhase(@NotNull final ByteBuf byteBuf) {
        final var phaseId = readString(byteBuf);
        final var lifeCycleInfos = readList(byteBuf, this::decodeLifeCycleInfo);
        final var startOffset = byteBuf.readInt();
        final var endOffset = byteBuf.readInt();

        return new Phase(
                phaseId,
                lifeCycleInfos,
                startOffset,
                endOffset
        );
    }

    /**
     * A lifecycle is its id, its client group id, an action list, two flags, the client offset and
     * command count as ints and an 8-byte time-out.
     */
    @NotNull
    private LifeCycleInfo decodeLifeCycleInfo(@NotNull final ByteBuf byteBuf) {
        final var lifeCycleId = readString(byteBuf);
        // The client group id is kept as a string and is not checked against the client groups here.
        final var clientGroupId = readString(byteBuf);
        final var nodes = this.actions.decodeActions(byteBuf);
        final var connectedAtStart = byteBuf.readBoolean();
        final var connectedAtEnd = byteBuf.readBoolean();
        final var clientOffset = byteBuf.readInt();
        final var commandCount = byteBuf.readInt();
        final var timeout = byteBuf.readLong();

        return new LifeCycleInfo(
                lifeCycleId,
                clientGroupId,
                nodes,
                connectedAtStart,
                connectedAtEnd,
                clientOffset,
                commandCount,
                timeout
        );
    }

    @NotNull
    private Map.Entry<String, ClientGroup> decodeClientGroupEntry(@NotNull final ByteBuf clientGroup) {
        final var alias = readString(clientGroup);
        final var spec = this.sessions.decode(clientGroup);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }

    @NotNull
    private Map.Entry<String, WaitPattern> decodeWaitPatternEntry(@NotNull final ByteBuf waitPattern) {
        final var alias = readString(waitPattern);
        // The wait pattern is read by WireReader itself rather than by an injected decoder.
        final var spec = readWaitPattern(waitPattern);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }

    @NotNull
    private Map.Entry<String, TopicRule> decodeTopicEntry(@NotNull final ByteBuf topic) {
        final var alias = readString(topic);
        final var spec = this.topics.decode(topic);

        return new AbstractMap.SimpleEntry<>(alias, spec);
    }
}
