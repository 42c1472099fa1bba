/*
 * Static helpers that write values into a ByteBuf in this protocol's binary layout. Each write is
 * paired with a size method that returns the number of bytes the write adds, so encoders can
 * compute a frame length before writing. Strings and byte arrays are a 4-byte length followed by
 * the bytes, with -1 as the length for null. Lists carry a 4-byte count and then their elements,
 * and enums go out as one ordinal byte. A write and its size method must count the same parts, or
 * length fields will disagree with the bytes sent.
 */
package app.encode;

import com.google.common.base.Utf8;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.MqttVersion;
import com.hivemq.client.mqtt.datatypes.MqttQos;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.pattern.PayloadGenerator;
import app.pattern.TopicFilter;
import app.pattern.TopicNamePattern;
import hsw.lifecycle.WaitPattern;

public class WireWriters {

    /** Tag written before a TopicFilter that is given by its pattern. */
    public static final byte TAG_LEFT = 1;
    /** Tag written before a TopicFilter that is given by its filter. */
    public static final byte TAG_RIGHT = 2;

    public WireWriters() {
    }

    /**
     * Example: "hé" encodes to 3 UTF-8 bytes, so this writes the int 3 and then those 3 bytes, 7
     * bytes in all.
     */
    public static void writeString(@NotNull ByteBuf buffer, @NotNull String value) {
        final byte[] array = value.getBytes(StandardCharsets.UTF_8);

        buffer.writeInt(array.length);
        buffer.writeBytes(array);
    }

    public static int stringSize(@NotNull String string) {
        // Guava's Utf8.encodedLength counts UTF-8 bytes without building an array, matching the 4
        // + array.length that writeString emits.
        return 4 + Utf8.encodedLength(string);
    }

    /**
     * A null string is written as just the length -1 with no bytes, so a reader can tell null
     * apart from an empty string, whose length is 0.
     */
    public static void writeNullableString(@NotNull ByteBuf buffer, @Nullable String string) {
        if (string != null) {
            final byte[] array = string.getBytes(StandardCharsets.UTF_8);
            buffer.writeInt(array.length);
            buffer.writeBytes(array);
        } else {
            buffer.writeInt(-1);
        }
    }

    public static int nullableStringSize(@Nullable String string) {
        if (string != null) {
            return stringSize(string);
        } else {
            // Null costs only the 4-byte -1 marker.
            return 4;
        }
    }

    public static void writeQos(@NotNull ByteBuf buffer, @NotNull MqttQos qos) {
        // One byte holding the enum ordinal, so the order of the MqttQos constants defines the
        // wire value.
        buffer.writeByte(qos.ordinal());
    }

    /**
     * One tag byte says which string follows. The pattern wins when both are set. The offset and
     * topic group size are written after the string.
     */
    public static void writeTopicFilter(@NotNull ByteBuf buffer, @NotNull TopicFilter filter) {
        // The tag tells a reader which field the string belongs to. When both are set, only the
        // pattern is written.
        if (filter.getPattern() != null) {
                buffer.writeByte(TAG_LEFT);
                WireWriters.writeString(buffer, filter.getPattern());
        } else {
            // The assert runs only when assertions are enabled.
            assert filter.getFilter() != null;
                buffer.writeByte(TAG_RIGHT);
                WireWriters.writeString(buffer, filter.getFilter());
        }

        // Offset and topic group size follow the string under either tag.
        buffer.writeInt(filter.getOffset());
        buffer.writeInt(filter.getTopicGroupSize());
    }

    public static int topicFilterSize(@NotNull TopicFilter filter) {
        // Starts at 1 for the tag byte. Example: pattern "a/b" gives 1 + (4 + 3) + 4 + 4 = 16.
        int value = 1;
        if (filter.getPattern() != null) {
            value += stringSize(filter.getPattern());
        } else {
            assert filter.getFilter() != null;
            value += stringSize(filter.getFilter());
        }

        value += 4;
        value += 4;

        return value;
    }

    /**
     * Order is the pattern string, then offset, topic group size and client group size.
     * topicNamePatternSize must count the same parts.
     */
    public static void writeTopicNamePattern(@NotNull ByteBuf buffer, @NotNull TopicNamePattern pattern) {
        WireWriters.writeString(buffer, pattern.getPattern());
        buffer.writeInt(pattern.getOffset());
        buffer.writeInt(pattern.getTopicGroupSize());
        buffer.writeInt(pattern.getClientGroupSize());
    }

    public static int topicNamePatternSize(@NotNull TopicNamePattern pattern) {
        // Example: pattern "t" gives (4 + 1) + 4 + 4 + 4 = 17 bytes.
        int value = 0;

        value += stringSize(pattern.getPattern());
        value += 4;
        value += 4;
        value += 4;

        return value;
    }

    /**
     * Order is wait pattern id, topic name pattern, topic filter, then message pattern. Both topic
     * strings may be null and are written as -1.
     */
    public static void writeWaitPattern(@NotNull ByteBuf buffer, @NotNull WaitPattern item)  {
        WireWriters.writeString(buffer, item.getId());
        WireWriters.writeNullableString(buffer, item.getTopicNamePattern());
        WireWriters.writeNullableString(buffer, item.getTopicFilter());
        WireWriters.writeString(buffer, item.getMessagePattern());
    }

    /**
     * Example: id "w", a null topic name pattern, topic filter "x" and message pattern "m" give 5
     * + 4 + 5 + 5 = 19.
     */
    public static int waitPatternSize(final @NotNull WaitPattern item) {
        int value = 0;

        value += WireWriters.stringSize(item.getId());
        value += WireWriters.nullableStringSize(item.getTopicNamePattern());
        value += WireWriters.nullableStringSize(item.getTopicFilter());
        value += WireWriters.stringSize(item.getMessagePattern());

        return value;
    }

    /**
     * A null list is written as the count -1 with no elements, which keeps it distinct from an
     * empty list written as count 0.
     */
    public static <E> void writeList(@NotNull ByteBuf buffer, final @Nullable ImmutableList<E> list, @NotNull BiConsumer<ByteBuf, E> body) {
        if (list == null) {
            buffer.writeInt(-1);
        } else {
            writeListBody(buffer, list, body);
        }
    }

    /**
     * For a null list only the 4-byte -1 is counted, and body is never called.
     */
    public static <E> int listSize(final @Nullable ImmutableList<E> list, @NotNull ToIntFunction<E> body) {
        if (list == null) {
            return 4;
        } else {
            return listBodySize(list, body);
        }
    }

    public static <E> void writeListBody(@NotNull ByteBuf buffer, @NotNull ImmutableList<E> list, @NotNull BiConsumer<ByteBuf, E> body) {
        // The count comes first so a reader knows how many elements follow. Each element is then
        // written in list order by body.
        buffer.writeInt(list.size());
        for (E message : list) {
            body.accept(buffer, message);
        }
    }

    public static <E> int listBodySize(@NotNull ImmutableList<E> list, @NotNull ToIntFunction<E> body) {
        // Starts at 4 for the count. Example: strings "a" and "bc" measured with stringSize give 4
        // + 5 + 6 = 15.
        int size = 4;
        for (E value : list) {
            size += body.applyAsInt(value);
        }
        return size;
    }

    public static void writePayloadGenerator(@NotNull ByteBuf buffer, @NotNull PayloadGenerator item) {
        // Payload first and then type, each as a length-prefixed string.
        WireWriters.writeString(buffer, item.getPayload());
        WireWriters.writeString(buffer, item.getType());
    }

    public static int payloadGeneratorSize(final @NotNull PayloadGenerator item) {
        return WireWriters.stringSize(item.getPayload()) + WireWriters.stringSize(item.getType());
    }

    public static <K, V> void writeMap(@NotNull ByteBuf buffer, final @NotNull ImmutableMap<K, V> map, @NotNull BiConsumer<ByteBuf, Map.Entry<K, V>> body) {
        // Entries go out as a counted list in the ImmutableMap's iteration order, which is
        // insertion order. There is no null marker, because the map must be non-null.
        final ImmutableList<Map.Entry<K, V>> list = map.entrySet().asList();
        writeListBody(buffer, list, body);
    }

    public static <K, V> int mapSize(final @NotNull ImmutableMap<K, V> map, @NotNull ToIntFunction<Map.Entry<K, V>> body) {
        final ImmutableList<Map.Entry<K, V>> list = map.entrySet().asList();
        return listBodySize(list, body);
    }

    /**
     * Same layout as writeNullableString but for raw bytes: -1 for null, otherwise the length and
     * then the content.
     */
    public static void writeBytes(@NotNull ByteBuf buffer, byte @Nullable [] array) {
        if (array == null) {
            buffer.writeInt(-1);
        } else {
            buffer.writeInt(array.length);
            buffer.writeBytes(array);
        }
    }

    public static int bytesSize(final byte @Nullable [] array) {
        if (array == null) {
            return 4;
        } else {
            return 4 + array.length;
        }
    }

    public static void writeVersion(@NotNull ByteBuf buffer, final @NotNull MqttVersion version) {
        // One ordinal byte, so the order of the MqttVersion constants defines the wire value.
        buffer.writeByte(version.ordinal());
    }

    public static void writeEntry(@NotNull ByteBuf buffer, @NotNull Map.Entry<String, String> entry) {
        // Key and then value, each as length-prefixed UTF-8. Pair it with entrySize when passing
        // it to writeMap and mapSize.
        WireWriters.writeString(buffer, entry.getKey());
        WireWriters.writeString(buffer, entry.getValue());
    }

    /**
     * Example: key "k" and value "vv" give 5 + 6 = 11 bytes.
     */
    public static int entrySize(@NotNull Map.Entry<String, String> entry) {
        int value = 0;

        value += WireWriters.stringSize(entry.getKey());
        value += WireWriters.stringSize(entry.getValue());

        return value;
    }
}
