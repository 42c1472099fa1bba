/*
 * Decodes the body of a scenario-received message, a single 4-byte agent id, into a
 * ScenarioReceivedMessage.
 */
package messages;

import app.message.ScenarioReceivedMessage;
import app.qualifier.SwarmInstanceScope;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class ScenarioReceivedReader {

    @Inject
    public ScenarioReceivedReader() {}

    public final ScenarioReceivedMessage read(final @NotNull ByteBuf byteBuf) {
        final int agentID = byteBuf.readInt();
        return new ScenarioReceivedMessage(agentID);
    }
}
