package commander;

import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.message.MessageType;
import app.scenario.ScenarioIndex;
import app.state.ScenarioStatus;
import com.codahale.metrics.MetricRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static commander.CommanderRunTest.commander;
import static commander.CommanderRunTest.group;
import static commander.CommanderRunTest.index;
import static commander.CommanderRunTest.metrics;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The chunk handshake against two stand-in agents that speak the wire protocol on plain sockets.
 * One stage with two client groups gives two chunks, the first offered to each agent.
 */
class SwarmRegistryTest {

    private static final ScenarioIndex TWO_CHUNKS = scenario();

    @Test
    void rejectedChunkIsTakenByTheNextAgent() throws Exception {
        try (FakeAgent rejecting = new FakeAgent(false); FakeAgent accepting = new FakeAgent(true)) {
            assertEquals(ScenarioStatus.SCENARIO_FINISHED, run(rejecting, accepting));
            assertEquals(List.of("SCENARIO_DATA", "CHUNK"), rejecting.received);
            assertEquals(2, Collections.frequency(accepting.received, "CHUNK"));
            assertEquals(2, Collections.frequency(accepting.received, "CHUNK_START"));
        }
    }

    @Test
    void chunkRejectedByEveryAgentFailsTheScenario() throws Exception {
        try (FakeAgent first = new FakeAgent(false); FakeAgent second = new FakeAgent(false)) {
            assertEquals(ScenarioStatus.SCENARIO_FAILED, run(first, second));
        }
    }

    private static ScenarioStatus run(final FakeAgent first, final FakeAgent second) throws Exception {
        final CommanderConfig config = CommanderConfig.builder()
                .withAgents(List.of(first.slot(), second.slot())).build();
        try {
            final Commander commander = commander(config, metrics(new MetricRegistry()), TWO_CHUNKS);
            commander.start().get(10, TimeUnit.SECONDS);
            return commander.getResultFuture().get(10, TimeUnit.SECONDS).getState();
        } finally {
            config.getChannelId().shutdown();
        }
    }

    private static ScenarioIndex scenario() {
        try {
            return index(group("cg1", 1) + group("cg2", 1), "<stage id=\"s1\">"
                    + "<lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/></lifecycle>"
                    + "<lifecycle id=\"l2\" clientGroup=\"cg2\"><connect/></lifecycle></stage>");
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers SCENARIO_DATA with SCENARIO_RECEIVED, every CHUNK with CHUNK_ACCEPTED or
     * CHUNK_REJECTED, and CHUNK_START with CHUNK_FINISHED, and records the types it got.
     */
    private static final class FakeAgent implements AutoCloseable {

        final List<String> received = new CopyOnWriteArrayList<>();
        private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private final boolean accepts;

        FakeAgent(final boolean accepts) throws IOException {
            this.accepts = accepts;
            final Thread thread = new Thread(this::serve);
            thread.setDaemon(true);
            thread.start();
        }

        AgentSlot slot() {
            return new AgentSlot("127.0.0.1", server.getLocalPort());
        }

        private void serve() {
            try (Socket socket = server.accept();
                 DataInputStream in = new DataInputStream(socket.getInputStream());
                 DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
                while (true) {
                    final MessageType type = MessageType.getAll()[in.readUnsignedByte()];
                    final byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    received.add(type.name());
                    final int id = ByteBuffer.wrap(body).getInt();
                    switch (type) {
                        case SCENARIO_DATA -> reply(out, MessageType.SCENARIO_RECEIVED, id);
                        case CHUNK -> reply(out, accepts ? MessageType.CHUNK_ACCEPTED : MessageType.CHUNK_REJECTED, id);
                        case CHUNK_START -> reply(out, MessageType.CHUNK_FINISHED, id);
                        default -> throw new IllegalStateException("unexpected " + type);
                    }
                }
            } catch (final IOException closed) {
                // the commander closed the connection
            }
        }

        private static void reply(final DataOutputStream out, final MessageType type, final int value) throws IOException {
            out.writeByte(type.ordinal());
            out.writeInt(4);
            out.writeInt(value);
            out.flush();
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
