/*
 * Runs a commander against two minimal agents, each a loopback server socket that answers the wire
 * protocol from its own thread, to check the chunk handshake when every agent rejects. Each agent
 * accepts one connection, acknowledges scenario data and rejects every chunk while counting them.
 * The test expects a failed scenario after exactly one offer per agent.
 */
package commander;

import app.commander2.AgentSlot;
import app.commander2.CommanderConfig;
import app.message.MessageType;
import app.state.ScenarioStatus;
import com.codahale.metrics.MetricRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static commander.CommanderRunTest.commander;
import static commander.CommanderRunTest.group;
import static commander.CommanderRunTest.index;
import static commander.CommanderRunTest.metrics;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The chunk handshake against stand-in agents that speak the wire protocol on plain sockets.
 */
class ChunkManagerTest {

    /**
     * Each chunk is offered to every agent once; when none takes it the run fails.
     */
    @Test
    void chunkRejectedByEveryAgentFailsTheScenario() throws Exception {
        // try-with-resources closes both server sockets at the end, which also ends any accept()
        // still blocked.
        try (RejectingAgent first = new RejectingAgent(); RejectingAgent second = new RejectingAgent()) {
            final CommanderConfig config = CommanderConfig.builder()
                    .withAgents(List.of(first.slot(), second.slot())).build();
            try {
                final Commander commander = commander(config, metrics(new MetricRegistry()), index(group("cg1", 1),
                        "<stage id=\"s1\"><lifecycle id=\"l1\" clientGroup=\"cg1\"><connect/></lifecycle></stage>"));
                // start() completing only means the run began; the outcome comes from the result
                // future.
                commander.start().get(10, TimeUnit.SECONDS);

                assertEquals(ScenarioStatus.SCENARIO_FAILED, commander.getResultFuture().get(10, TimeUnit.SECONDS).getState());
                // With one client the scenario needs one chunk, so two agents rejecting it once
                // each give the total of 2.
                assertEquals(2, first.chunks + second.chunks);
            } finally {
                // Shuts the commander's transport down even when an assertion fails, so its
                // threads don't outlive the test.
                config.getTransport().shutdown();
            }
        }
    }

    /**
     * Answers SCENARIO_DATA with SCENARIO_RECEIVED and every CHUNK with CHUNK_REJECTED.
     */
    private static final class RejectingAgent implements AutoCloseable {

        /**
         * Port 0 lets the system pick a free port, read back by slot(); a backlog of 1 suffices
         * because serve() accepts one connection.
         */
        private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        /**
         * Written only by the serve thread and read by the test thread; volatile makes each update
         * visible across them.
         */
        volatile int chunks;

        RejectingAgent() throws IOException {
            final Thread thread = new Thread(this::serve);
            // Daemon, so a thread still blocked in accept() or a read cannot keep the JVM alive.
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
                    // A frame is a type byte indexing MessageType.getAll(), a four-byte body
                    // length and the body, whose first four bytes are the id echoed back.
                    final MessageType type = MessageType.getAll()[in.readUnsignedByte()];
                    final byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    final int id = ByteBuffer.wrap(body).getInt();
                    if (type == MessageType.SCENARIO_DATA) {
                        reply(out, MessageType.SCENARIO_RECEIVED, id);
                    } else if (type == MessageType.CHUNK) {
                        // Other message types are read and dropped with no reply.
                        chunks++;
                        reply(out, MessageType.CHUNK_REJECTED, id);
                    }
                }
            } catch (final IOException closed) {
                // the commander closed the connection
            }
        }

        private static void reply(final DataOutputStream out, final MessageType type, final int value) throws IOException {
            // Writes the same framing: ordinal byte, length 4, then the int value as the whole
            // body.
            out.writeByte(type.ordinal());
            out.writeInt(4);
            out.writeInt(value);
            out.flush();
        }

        @Override
        public void close() throws IOException {
            // Closing the server socket makes a pending accept() throw an IOException, which
            // serve() catches, ending the thread.
            server.close();
        }
    }
}
