/*
 * Serializes a LifeCycleConfig into a ByteBuf and computes its length beforehand. write hands each
 * map's values to an injected per-type writer (Sequencer for brokers, Timestamper for client
 * groups, Checksum for topic rules, Flags for topic groups) and writes phases and lifecycle infos
 * itself, letting MessageEncoder write each info's nodes. sizeOf mirrors write call for call
 * through each collaborator's sizeOf, so the two call trees must stay aligned.
 */
package app.codec.factory;

import app.codec.MessageEncoder;
import app.encode.WireWriters;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.Phase;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a whole lifecycle configuration, the mirror of ScenarioDecoder: brokers, phases, client
 * groups, wait patterns, topic rules, range specs, then the total client count. Every map entry is
 * its alias followed by the value. sizeOf counts exactly the bytes write emits.
 */
@SwarmInstanceScope
public class EncodingContext {

    /**
     * Writes and sizes the node messages nested inside each lifecycle info.
     */
    @NotNull private final MessageEncoder encoder;
    @NotNull private final Timestamper timestamper;
    @NotNull private final Checksum checksum;
    @NotNull private final Flags flags;
    @NotNull private final Sequencer sequencer;

    @Inject
    public EncodingContext(@NotNull final MessageEncoder encoder,
                           @NotNull final Timestamper timestamper,
                           @NotNull final Checksum checksum,
                           @NotNull final Flags flags,
                           @NotNull final Sequencer sequencer) {
        this.encoder = encoder;
        this.timestamper = timestamper;
        this.checksum = checksum;
        this.flags = flags;
        this.sequencer = sequencer;
    }

    /**
     * The section order is what the reader expects; reordering or adding a line here must be
     * matched in sizeOf and on the decoding side.
     */
    public void write(@NotNull final ByteBuf buft, @NotNull final LifeCycleConfig config) {
        WireWriters.writeMap(buft, config.getBrokers(), entryWriter(sequencer::write));
        WireWriters.writeListBody(buft, config.getPhases(), this::writePhase);
        WireWriters.writeMap(buft, config.getClientGroups(), entryWriter(timestamper::write));
        WireWriters.writeMap(buft, config.getWaitPatterns(), entryWriter(WireWriters::writeWaitPattern));
        WireWriters.writeMap(buft, config.getTopicRules(), entryWriter(checksum::write));
        // Topic group values are RangeSpec objects, written by Flags.
        WireWriters.writeMap(buft, config.getTopicGroups(), entryWriter(flags::write));
        // Trailing 4-byte int, matched by the final 4 in sizeOf.
        buft.writeInt(config.getTotalClients());
    }

    public int sizeOf(@NotNull final LifeCycleConfig config) {
        return WireWriters.mapSize(config.getBrokers(), entrySize(sequencer::sizeOf)) +
                WireWriters.listBodySize(config.getPhases(), this::phaseSize) +
                WireWriters.mapSize(config.getClientGroups(), entrySize(timestamper::sizeOf)) +
                WireWriters.mapSize(config.getWaitPatterns(), entrySize(WireWriters::waitPatternSize)) +
                WireWriters.mapSize(config.getTopicRules(), entrySize(checksum::sizeOf)) +
                WireWriters.mapSize(config.getTopicGroups(), entrySize(flags::sizeOf)) +
                4;
    }

    /**
     * Phases are written as a list rather than a map, so no alias string precedes each one; start
     * and end offsets follow the nested infos as 4-byte ints.
     */
    private void writePhase(@NotNull final ByteBuf buft, @NotNull final Phase phase) {
        WireWriters.writeString(buft, phase.getPhaseId());
        WireWriters.writeListBody(buft, phase.getLifeCycleInfos(), this::writeLifeCycleInfo);
        buft.writeInt(phase.getStartOffset());
        buft.writeInt(phase.getEndOffset());
    }

    private int phaseSize(@NotNull final Phase phase) {
        return WireWriters.stringSize(phase.getPhaseId()) +
                WireWriters.listBodySize(phase.getLifeCycleInfos(), this::lifeCycleInfoSize) +
                4 +
                4;
    }

    /**
     * Order is two strings, the node messages, two flag bytes, client offset and command count as
     * ints, then the timeout as an 8-byte long.
     */
    private void writeLifeCycleInfo(@NotNull final ByteBuf buft, @NotNull final LifeCycleInfo info) {
        WireWriters.writeString(buft, info.getLifeCycleId());
        WireWriters.writeString(buft, info.getClientGroupId());
        encoder.writeMessages(buft, info.getNodes());
        buft.writeBoolean(info.isConnectedAtStart());
        buft.writeBoolean(info.isConnectedAtEnd());
        buft.writeInt(info.getClientOffset());
        buft.writeInt(info.getCommandCount());
        buft.writeLong(info.getTimeout());
    }

    private int lifeCycleInfoSize(@NotNull final LifeCycleInfo info) {
        // The fixed part is 1+1+4+4+8 = 18 bytes, so an info whose two strings take s bytes and
        // whose messages take m bytes encodes to s + m + 18.
        return WireWriters.stringSize(info.getLifeCycleId()) +
                WireWriters.stringSize(info.getClientGroupId()) +
                encoder.sizeOfMessages(info.getNodes()) +
                1 +
                1 +
                4 +
                4 +
                8;
    }

    /**
     * Adapts a value writer to a map entry by writing the key string first; every map section uses
     * it, so keys and values alternate in the stream.
     */
    private static <V> @NotNull BiConsumer<ByteBuf, Map.Entry<String, V>> entryWriter(@NotNull final BiConsumer<ByteBuf, V> valueWriter) {
        return (buft, entry) -> {
            WireWriters.writeString(buft, entry.getKey());
            valueWriter.accept(buft, entry.getValue());
        };
    }

    /**
     * Size counterpart of entryWriter: key string size plus value size, matching it entry for
     * entry.
     */
    private static <V> @NotNull ToIntFunction<Map.Entry<String, V>> entrySize(@NotNull final ToIntFunction<V> valueSize) {
        return entry -> WireWriters.stringSize(entry.getKey()) + valueSize.applyAsInt(entry.getValue());
    }
}
