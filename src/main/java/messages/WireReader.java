/*
 * Static helpers that read values from a Netty buffer in the layout the message readers use. Ints
 * are 4 bytes big-endian; strings and byte arrays carry a 4-byte length followed by their bytes;
 * in the nullable variants, -1 as a length or size marks null. Composite readers call the
 * primitive ones in a fixed order, which must match the order the sender wrote the fields, and
 * list and map readers take an element reader function for nested structures.
 */
package messages;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.MqttVersion;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import app.pattern.PayloadGenerator;
import app.pattern.TopicFilter;
import app.pattern.TopicNamePattern;
import hsw.lifecycle.WaitPattern;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WireReader {

    public static @NotNull String readString(final @NotNull ByteBuf buf) {
        final int length = buf.readInt();
        // Checks the declared length against the readable bytes before allocating, so a corrupt
        // length fails with an IndexOutOfBoundsException naming both numbers instead of allocating
        // a large array.
        checkReadable(buf, length);
        final byte[] rawBytes = new byte[length];
        buf.readBytes(rawBytes);
        return new String(rawBytes, StandardCharsets.UTF_8);
    }

    public static @Nullable String readNullableString(final @NotNull ByteBuf buf) {
        final int length = buf.readInt();
        // a length of -1 marks a null value
        if (length == -1) {
            return null;
        }
        checkReadable(buf, length);
        final byte[] rawBytes = new byte[length];
        buf.readBytes(rawBytes);
        return new String(rawBytes, StandardCharsets.UTF_8);
    }

    public static @NotNull MqttQos readQos(final @NotNull ByteBuf byteBuf)
    {
        final int qosByte = byteBuf.readByte();
        // The byte is the enum ordinal; a value outside the range of MqttQos.values() throws
        // ArrayIndexOutOfBoundsException.
        return MqttQos.values()[qosByte];
    }

    public static @NotNull TopicFilter readTopicFilter(final @NotNull ByteBuf byteBuf) {
        final TopicFilter.TopicFilterBuilder builder = TopicFilter.builder();
        // Flag 1 means a topic pattern string follows, flag 2 a topic filter string, and any other
        // value neither. Offset and topic group size are read in every case.
        final byte isOptionalSet = byteBuf.readByte();
        if (isOptionalSet == 1) {
            final String topicPattern = readString(byteBuf);
            builder.setPattern(topicPattern);
        }
        if (isOptionalSet == 2) {
            final String topicFilter = readString(byteBuf);
            builder.setFilter(topicFilter);
        }
        final int patternOffset = byteBuf.readInt();
        builder.setOffset(patternOffset);

        final int topicGroupSize = byteBuf.readInt();
        builder.setTopicGroupSize(topicGroupSize);

        return builder.build();
    }

    public static @NotNull TopicNamePattern readTopicNamePattern(final @NotNull ByteBuf byteBuf) {
        // Java evaluates the chained arguments left to right, so this reads pattern, offset, topic
        // group size and client group size in that order.
        return TopicNamePattern.builder()
                .setPattern(readString(byteBuf))
                .setOffset(byteBuf.readInt())
                .setTopicGroupSize(byteBuf.readInt())
                .setClientGroupSize(byteBuf.readInt())
                .build();
    }

    public static @NotNull WaitPattern readWaitPattern(final @NotNull ByteBuf byteBuf) {
        // Reads the id, the nullable topic name pattern, the nullable topic filter and the message
        // pattern, in that order.
        return WaitPattern.newBuilder()
                .withId(readString(byteBuf))
                .withTopicNamePattern(readNullableString(byteBuf))
                .withTopicFilter(readNullableString(byteBuf))
                .withMessagePattern(readString(byteBuf))
                .build();
    }

    public static @Nullable <E> ImmutableList<E> readNullableList(final @NotNull ByteBuf byteBuf, final @NotNull Function<ByteBuf, E> reader) {
        final int listSize = byteBuf.readInt();
        // Only -1 is treated as null; any other size goes on to readListOfSize.
        if (listSize == -1) {
            return null;
        }
        return readListOfSize(byteBuf, listSize, reader);
    }

    public static @NotNull <E> ImmutableList<E> readList(final @NotNull ByteBuf byteBuf, final @NotNull Function<ByteBuf, E> reader) {
        final int listSize = byteBuf.readInt();
        return readListOfSize(byteBuf, listSize, reader);
    }

    @SuppressWarnings("UnstableApiUsage")
    public static @NotNull <E> ImmutableList<E> readListOfSize(final @NotNull ByteBuf byteBuf,
                                                               final int listSize,
                                                               final @NotNull Function<ByteBuf, E> reader) {
        // The size hint is capped at the readable bytes, so a large declared size cannot force a
        // large preallocation. The loop still runs listSize times, and a size of 0 gives an empty
        // list.
        final ImmutableList.Builder<E> listBuilder =
                ImmutableList.builderWithExpectedSize(Math.min(listSize, byteBuf.readableBytes()));

        for (int i = 0; i < listSize; i++) {
            listBuilder.add(reader.apply(byteBuf));
        }
        return listBuilder.build();
    }

    public static @NotNull PayloadGenerator readPayloadGenerator(final @NotNull ByteBuf byteBuf) {
        final PayloadGenerator.PayloadGeneratorBuilder payloadBuilder = PayloadGenerator.builder();
        payloadBuilder.setPayload(readString(byteBuf));
        payloadBuilder.setType(readString(byteBuf));
        return payloadBuilder.build();
    }

    @SuppressWarnings("UnstableApiUsage")
    public static @NotNull <K, V> ImmutableMap<K, @NotNull V> readMap(final @NotNull ByteBuf byteBuf, @NotNull final Function<ByteBuf, Map.Entry<K, V>> reader) {
        // Entries come from readList with the same size prefix; ImmutableMap's build throws
        // IllegalArgumentException if two entries share a key.
        final ImmutableList<Map.Entry<K, V>> entries = readList(byteBuf, reader);
        return ImmutableMap.<K,V>builderWithExpectedSize(entries.size()).putAll(entries).build();
    }

    /**
     * Uses the same layout as readNullableString but returns the raw bytes without decoding them.
     */
    public static byte @Nullable [] readNullableBytes(final @NotNull ByteBuf byteBuf) {
        final int length = byteBuf.readInt();
        if (length == -1) {
            return null;
        }
        checkReadable(byteBuf, length);
        final byte[] rawBytes = new byte[length];
        byteBuf.readBytes(rawBytes);
        return rawBytes;
    }

    private static void checkReadable(final @NotNull ByteBuf buf, final int length) {
        if (length > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + buf.readableBytes());
        }
    }


    public static @NotNull MqttVersion readVersion(final @NotNull ByteBuf byteBuf) {
        final byte b = byteBuf.readByte();
        // Matches the byte against the enum ordinals of the two accepted versions; any other byte
        // throws EncoderException.
        if (b == MqttVersion.MQTT_3_1_1.ordinal()) {
            return MqttVersion.MQTT_3_1_1;
        }
        else if (b == MqttVersion.MQTT_5_0.ordinal()) {
            return MqttVersion.MQTT_5_0;
        }
        throw new EncoderException("Invalid MQTT-Version byte");
    }

    public static @NotNull Map.Entry<String, String> readStringEntry(final @NotNull ByteBuf byteBuf)
    {
        // The key is read before the value, and both are non-null length-prefixed strings.
        final String key = readString(byteBuf);
        final String value = readString(byteBuf);
        return Map.entry(key, value);
    }
}
