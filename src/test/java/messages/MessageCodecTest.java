/*
 * Round-trip tests for the wire codec. A message written to an EmbeddedChannel passes through
 * CompositeWriter into one ByteBuf frame. That frame is fed back inbound into MessageDecoder on
 * the same channel, and the result must equal the original. pipeline wires the encoder and decoder
 * graphs by hand. roundTrip adds checks on the frame's length field, its release and that it
 * yields a single message. ScenarioDataCodecTest reuses roundTrip for scenario messages.
 */
package messages;

import app.codec.ConnectEncoder;
import app.codec.DelayEncoder;
import app.codec.DisconnectEncoder;
import app.codec.ForEncoder;
import app.codec.MessageEncoder;
import app.codec.PublishEncoder;
import app.codec.ReceiveEncoder;
import app.codec.StartTimerEncoder;
import app.codec.StopTimerEncoder;
import app.codec.SubscribeEncoder;
import app.codec.UnsubscribeEncoder;
import app.codec.factory.Checksum;
import app.codec.factory.EncodingContext;
import app.codec.factory.Flags;
import app.codec.factory.Sequencer;
import app.codec.factory.Timestamper;
import app.decode.ActionListDecoder;
import app.decode.DisconnectDecoder;
import app.decode.SubscribeDecoder;
import app.decode.DelayDecoder;
import app.decode.ReceiveDecoder;
import app.decode.ForDecoder;
import app.decode.UnsubscribeDecoder;
import app.decode.ConnectDecoder;
import app.decode.PublishDecoder;
import app.decode.StartTimerDecoder;
import app.decode.StopTimerDecoder;
import app.encode.ScenarioDataWriter;
import app.encode.ChunkStartWriter;
import app.encode.ChunkWriter;
import app.encode.CompositeWriter;
import app.encode.ChunkRejectedWriter;
import app.encode.ChunkFinishedWriter;
import app.encode.ChunkAcceptedWriter;
import app.encode.ScenarioReceivedWriter;
import app.message.ChunkAcceptedMessage;
import app.message.ChunkStartMessage;
import app.message.ChunkMessage;
import app.message.ChunkRejectedMessage;
import app.message.ChunkFinishedMessage;
import app.message.ScenarioReceivedMessage;
import app.settings.UserPropertiesDecoder;
import app.settings.WillDecoder;
import chunks.Chunk;
import hsw.decoder.state.DirectiveDecoder;
import hsw.decoder.state.RangeDecoder;
import hsw.decoder.state.ScenarioDecoder;
import hsw.decoder.state.SessionDecoder;
import hsw.decoder.state.TopicDecoder;
import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import payload.UserPropertiesEncoder;
import payload.WillEncoder;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Each message goes through the pipeline encoder (CompositeWriter) and back through MessageDecoder.
 */
class MessageCodecTest {

    /** The codec handlers wired as the Dagger components wire them. */
    static EmbeddedChannel pipeline() {
        // The same Sequencer goes into ConnectEncoder and into the EncodingContext of
        // ScenarioDataWriter, so both share one instance.
        final UserPropertiesEncoder userPropertiesEncoder = new UserPropertiesEncoder();
        final Sequencer sequencer = new Sequencer();
        // The lambda reads encoder[0] when it is called, not when ForEncoder is built. This lets
        // ForEncoder reach the MessageEncoder that contains it, which does not exist yet at that
        // point, and encode a for action's nested actions with it.
        final MessageEncoder[] encoder = new MessageEncoder[1];
        encoder[0] = new MessageEncoder(new ConnectEncoder(new WillEncoder(userPropertiesEncoder), sequencer, userPropertiesEncoder),
                new DisconnectEncoder(userPropertiesEncoder), new ForEncoder(() -> encoder[0]), new PublishEncoder(userPropertiesEncoder),
                new DelayEncoder(), new SubscribeEncoder(userPropertiesEncoder), new UnsubscribeEncoder(userPropertiesEncoder),
                new ReceiveEncoder(), new StartTimerEncoder(), new StopTimerEncoder());
        // Only ScenarioDataWriter needs the encoding context, since it encodes the action lists
        // through the MessageEncoder above. The chunk and scenario-received writers are built
        // bare.
        final CompositeWriter writer = new CompositeWriter(new ChunkWriter(), new ChunkAcceptedWriter(), new ChunkRejectedWriter(),
                new ChunkStartWriter(), new ChunkFinishedWriter(),
                new ScenarioDataWriter(new EncodingContext(encoder[0], new Timestamper(), new Checksum(), new Flags(), sequencer)),
                new ScenarioReceivedWriter());

        final UserPropertiesDecoder userPropertiesDecoder = new UserPropertiesDecoder();
        // This single DirectiveDecoder is handed to both ConnectDecoder and ScenarioDecoder.
        final DirectiveDecoder directives = new DirectiveDecoder();
        // The same self-reference as on the encoding side: ForDecoder decodes nested actions with
        // the ActionListDecoder that holds it.
        final ActionListDecoder[] actions = new ActionListDecoder[1];
        actions[0] = new ActionListDecoder(new ConnectDecoder(new WillDecoder(userPropertiesDecoder), directives, userPropertiesDecoder),
                new DisconnectDecoder(userPropertiesDecoder), new ForDecoder(() -> actions[0]), new PublishDecoder(userPropertiesDecoder), new DelayDecoder(),
                new SubscribeDecoder(userPropertiesDecoder), new UnsubscribeDecoder(userPropertiesDecoder), new ReceiveDecoder(), new StartTimerDecoder(),
                new StopTimerDecoder());
        // MessageDecoder and the reader classes are not imported, so they come from this test's
        // own package, messages.
        final MessageDecoder decoder = new MessageDecoder(new ChunkReader(), new ChunkAcceptedReader(),
                new ChunkRejectedReader(), new ChunkStartReader(), new ChunkFinishedReader(),
                new ScenarioDataReader(new ScenarioDecoder(actions[0], new SessionDecoder(), new TopicDecoder(),
                        new RangeDecoder(), directives)),
                new ScenarioReceivedReader());
        // EmbeddedChannel runs the writer on outbound writes and the decoder on inbound ones, on
        // the calling thread, so no test has to wait.
        return new EmbeddedChannel(writer, decoder);
    }

    /** Writes the message out, feeds the frame back in and returns what the decoder made of it. */
    static Object roundTrip(final Object message) {
        final EmbeddedChannel channel = pipeline();
        channel.writeOutbound(message);
        final ByteBuf frame = channel.readOutbound();
        // the length field counts the body, and the decoder consumes exactly that (a used-up frame is released)
        assertEquals(frame.readableBytes() - 5, frame.getInt(1));
        channel.writeInbound(frame);
        assertEquals(0, frame.refCnt());
        final Object decoded = channel.readInbound();
        // A second null read shows that one frame produced exactly one message.
        assertNull(channel.readInbound());
        return decoded;
    }

    @Test
    void chunk() {
        // 'é' is one char but two UTF-8 bytes. A string length counted in chars instead of bytes
        // would make this round trip fail.
        final ChunkMessage message = new ChunkMessage(new Chunk(25, 100, "life-cycle-é"), 7);
        assertEquals(message, roundTrip(message));
    }

    @Test
    void chunkAccepted() {
        assertEquals(new ChunkAcceptedMessage(3), roundTrip(new ChunkAcceptedMessage(3)));
    }

    @Test
    void chunkRejected() {
        assertEquals(new ChunkRejectedMessage(4), roundTrip(new ChunkRejectedMessage(4)));
    }

    /** The commander's start command for an accepted chunk. */
    @Test
    void chunkStart() {
        assertEquals(new ChunkStartMessage(5), roundTrip(new ChunkStartMessage(5)));
    }

    /** The agent's report that a chunk is done. */
    @Test
    void chunkFinished() {
        assertEquals(new ChunkFinishedMessage(6), roundTrip(new ChunkFinishedMessage(6)));
    }

    @Test
    void scenarioReceived() {
        assertEquals(new ScenarioReceivedMessage(2), roundTrip(new ScenarioReceivedMessage(2)));
    }

    /** A frame that arrives in two parts is decoded once, when its last byte is there. */
    @Test
    void splitFrame() {
        final EmbeddedChannel channel = pipeline();
        channel.writeOutbound(new ChunkMessage(new Chunk(1, 0, "key"), 1));
        final ByteBuf frame = channel.readOutbound();
        // readRetainedSlice advances frame's reader index, so the later writeInbound(frame) sends
        // only the 2 missing bytes. Retaining keeps the buffer alive when the decoder releases the
        // slice.
        channel.writeInbound(frame.readRetainedSlice(frame.readableBytes() - 2));
        assertNull(channel.readInbound());
        channel.writeInbound(frame);
        assertEquals(new ChunkMessage(new Chunk(1, 0, "key"), 1), channel.readInbound());
    }
}
