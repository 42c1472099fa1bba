/*
 * Serializes user properties onto a Netty buffer and computes the byte size of that output. Both
 * paths go through the shared list helpers with a per-entry callback that writes or measures the
 * name and then the value, so that size and write stay in step.
 */
package payload;

import com.google.common.collect.ImmutableList;

import app.encode.WireWriters;
import app.message2.UserProperty;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the user-property list that follows an action: a counted list of name and value strings.
 * The reading side is app.settings.UserPropertiesDecoder.
 */
@SwarmInstanceScope
public class UserPropertiesEncoder {

    @Inject
    public UserPropertiesEncoder() {
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final ImmutableList<UserProperty> properties) {
        WireWriters.writeListBody(buft, properties, UserPropertiesEncoder::writeProperty);
    }

    public int sizeOf(@NotNull final ImmutableList<UserProperty> properties) {
        return WireWriters.listBodySize(properties, UserPropertiesEncoder::propertySize);
    }

    /**
     * Name comes before value. writeProperty and propertySize must cover the same strings, or
     * sizeOf disagrees with the bytes actually written.
     */
    private static void writeProperty(@NotNull final ByteBuf buft, @NotNull final UserProperty property) {
        WireWriters.writeString(buft, property.getName());
        WireWriters.writeString(buft, property.getValue());
    }

    private static int propertySize(@NotNull final UserProperty property) {
        return WireWriters.stringSize(property.getName()) + WireWriters.stringSize(property.getValue());
    }
}
