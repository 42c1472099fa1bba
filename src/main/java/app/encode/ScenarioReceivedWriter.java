package app.encode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.message.ScenarioReceivedMessage;
import app.message.MessageType;
import app.qualifier.SwarmInstanceScope;

@SwarmInstanceScope
public class ScenarioReceivedWriter {

    @Inject
    public ScenarioReceivedWriter() {
    }

    /**
     * Writes a fixed frame of 1 + 4 + 4 = 9 bytes: the SCENARIO_RECEIVED type byte, the int 4 as the length
     * field, then the agent index.
     */
    public @NotNull ByteBuf encode(@NotNull ByteBufAllocator allocator, @NotNull ScenarioReceivedMessage value) {
        final ByteBuf buffer = allocator.ioBuffer(1 + 4 + 4);
        buffer.writeByte(MessageType.SCENARIO_RECEIVED.ordinal()); // 1
        buffer.writeInt(4); // 4
        buffer.writeInt(value.getAgentIndex()); // 4

        return buffer;
    }
}
