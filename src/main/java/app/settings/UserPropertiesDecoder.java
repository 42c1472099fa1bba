/*
 * Turns a buffer of encoded user properties into an immutable list. It holds no state, so one
 * instance serves the whole scope.
 */
package app.settings;

import com.google.common.collect.ImmutableList;

import app.message2.UserProperty;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import static messages.WireReader.readList;
import static messages.WireReader.readString;

/**
 * Reads the user-property list that follows an action, as payload.UserPropertiesEncoder writes it.
 */
@SwarmInstanceScope
public class UserPropertiesDecoder {

    @Inject
    public UserPropertiesDecoder() {
    }

    @NotNull
    public ImmutableList<UserProperty> decode(@NotNull final ByteBuf names) {
        // Java evaluates arguments left to right, so the first string read becomes the first
        // UserProperty argument.
        return readList(names, buf -> new UserProperty(readString(buf), readString(buf)));
    }
}
