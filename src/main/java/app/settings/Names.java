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
 * Reads the user-property list that follows an action, as payload.PayloadEncoder writes it.
 */
@SwarmInstanceScope
public class Names {

    @Inject
    public Names() {
    }

    @NotNull
    public ImmutableList<UserProperty> decode(@NotNull final ByteBuf names) {
        return readList(names, buf -> new UserProperty(readString(buf), readString(buf)));
    }
}
