/*
 * Encodes a DisconnectAction as a one-byte action tag, a four-byte disconnect method ordinal and
 * the user properties, and reports the byte length of that encoding; the user-property part of
 * both is delegated to UserPropertiesEncoder.
 */
package app.codec;

import payload.UserPropertiesEncoder;
import app.qualifier.SwarmInstanceScope;
import app.scenario.action.Action;
import app.scenario.action.DisconnectAction;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DisconnectEncoder {

    @NotNull private final UserPropertiesEncoder userPropertiesEncoder;

    @Inject
    public DisconnectEncoder(@NotNull final UserPropertiesEncoder userPropertiesEncoder) {
        this.userPropertiesEncoder = userPropertiesEncoder;
    }

    /**
     * Size is 1 tag byte plus 4 for the method ordinal, plus the user properties as the payload
     * encoder measures them.
     */
    public int sizeOf(@NotNull final DisconnectAction message) {
        return 1 + 4 + userPropertiesEncoder.sizeOf(message.getUserProperties());
    }

    public void write(@NotNull final ByteBuf buft, @NotNull final DisconnectAction message) {
        buft.writeByte(Action.ActionType.DISCONNECT.ordinal());
        // A four-byte int, matching the 4 counted in sizeOf; the value changes if the constants of
        // the method enum are reordered.
        buft.writeInt(message.getMethod().ordinal());
        userPropertiesEncoder.write(buft, message.getUserProperties());
    }
}
