/*
 * Serializes a scenario's lifecycle configuration, tagged with the index of the agent it is meant
 * for, into one SCENARIO_DATA frame. The injected EncodingContext is used both to measure and to
 * write the configuration.
 */
package app.encode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.codec.factory.EncodingContext;
import app.message.MessageType;
import app.message.ScenarioDataMessage;
import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.LifeCycleConfig;

@SwarmInstanceScope
public class ScenarioDataWriter {

    private final @NotNull EncodingContext context;

    @Inject
    public ScenarioDataWriter(final @NotNull EncodingContext context) {
        this.context = context;
    }

    /**
     * Writes the SCENARIO_DATA type byte, the frame length, the agent index, then the whole
     * lifecycle configuration as ScenarioDataReader reads it.
     */
    public @NotNull ByteBuf encode(@NotNull ByteBufAllocator allocator, @NotNull ScenarioDataMessage value) {
        final LifeCycleConfig config = value.getScenario().getScenario();
        // The length field counts the 4-byte agent index plus the encoded config. For example, a
        // 120-byte config gives 124, and the buffer is 1 + 4 + 124 = 129 bytes.
        final int frameLength = 4 + context.sizeOf(config);

        final ByteBuf buffer = allocator.ioBuffer(1 + 4 + frameLength);
        buffer.writeByte(MessageType.SCENARIO_DATA.ordinal()); // 1
        buffer.writeInt(frameLength); // 4
        buffer.writeInt(value.getAgentIndex()); // 4
        context.write(buffer, config);

        return buffer;
    }
}
