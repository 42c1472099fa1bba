package hsw.payload;

import com.github.mustachejava.Mustache;

import app.scenario.action.PublishAction;

import io.netty.util.CharsetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate payloads from a mustache expression.
 * Provides the topic and the client id to the expression.
 */
public class MustachePayloadGenerator implements PayloadSource {

    private final static Logger logger = LoggerFactory.getLogger(MustachePayloadGenerator.class);

    private final @NotNull Mustache template;
    private final @NotNull String clientId;
    //Capacity for the next buffer, taken from the buffer of the last call
    private volatile int bufferSize = 100;

    MustachePayloadGenerator(@NotNull String clientId, @NotNull Mustache template) {
        this.clientId = clientId;
        this.template = template;
    }


    /**
     * Generate payload from mustache template.
     * The first call starts with a buffer of 100 bytes, later calls start with the capacity the previous call ended with.
     * @param topic the topic on which this payload will be sent (for mustachifying)
     * @return Buffer with rendered string
     */
    @Override
    public @NotNull ByteBuffer generate(@NotNull PublishAction action, @NotNull String topic) {
        // A new map per call, because the topic can differ between calls.
        Map<String, Object> data = new HashMap<>();
        data.put("topic", topic);
        data.put("clientId", clientId);
        //The managed bytebuffer, so that we dont allocate big chunks of memory when not required.
        var buffer = ByteBuffer.allocateDirect(bufferSize);
        var ostream = new BufferOutputStream(buffer);

        // Closing the writer flushes bytes still held by the UTF-8 encoder into ostream. Capacity
        // and view must therefore be read after this block.
        try (var stream = new OutputStreamWriter(ostream, CharsetUtil.UTF_8)) {
            template.execute(stream, data);
        } catch (IOException e) {
            logger.error("Error operating on payload writer", e);
            throw new RuntimeException(e);
        }
        // volatile makes the grown size visible to calls on other threads. Concurrent calls may
        // overwrite each other's value, which only changes the starting size of later buffers.
        bufferSize = ostream.capacity();
        // The view shares memory with the buffer allocated in this call. Each call allocates a new
        // buffer, so later calls do not overwrite earlier payloads.
        return ostream.readOnlyView();
    }

    @Override
    public @NotNull String toString(){
        return this.getClass().getName();
    }

    // Custom OutputStream that wraps around a Direct Bytebuffer. Allows automatic resizing of the wrapped buffer if space runs out.
    // To get the written bytes, call readOnlyView(), which returns a readonly and direct view of the buffer that was used. NOTE: THIS SHARES DATA WITH THE ORIGINAL BUFFER!
    // After calling readOnlyView(), the buffer once again can be written to, which is not a bad practice but nice to know.
    public static class BufferOutputStream extends OutputStream {
        private @NotNull ByteBuffer buffer;

        BufferOutputStream(@NotNull ByteBuffer buffer){
            this.buffer = buffer;
        }

        /**
         * Returns a shared, flipped, readonly view of the internal buffer.
         * @return The readonly view of the bytes written to this stream so far.
         */
        @NotNull ByteBuffer readOnlyView(){
            // duplicate() keeps the flip off the stream's own position, so later writes continue
            // after the existing bytes.
            var buffer = this.buffer.duplicate();
            buffer.flip();
            return buffer.asReadOnlyBuffer();
        }

        int capacity(){
            return buffer.capacity();
        }

        //Replaces the buffer with a larger one of the same kind (at least the given capacity) and copies the written bytes over
        private void grow(int capacity) {
            int oldCapacity = buffer.capacity();
            // Doubles, or takes the requested capacity if that is larger: 100 with a request of
            // 250 gives 250. If doubling overflows to negative, Integer.MAX_VALUE is used, unless
            // the request itself is negative.
            int newCapacity = oldCapacity << 1;
            if((newCapacity - capacity) < 0) newCapacity = capacity;
            if(newCapacity < 0){
                if(capacity < 0) throw new OutOfMemoryError();
                newCapacity = Integer.MAX_VALUE;
            }
            var oldBuffer = buffer;
            if(buffer.isDirect()) this.buffer = ByteBuffer.allocateDirect(newCapacity);
            else this.buffer = ByteBuffer.allocate(newCapacity);
            //Write to new buffer (with new capacity)
            oldBuffer.flip();
            // flip() limits the copy to the bytes written so far. The new buffer's position ends
            // right after them.
            this.buffer.put(oldBuffer);
        }

        @Override
        public void write(int val) {
            try {
                buffer.put((byte) val);
            } catch (BufferOverflowException e) {
                // A failed single-byte put writes nothing, so the retry after growing puts the
                // byte exactly once.
                grow(buffer.capacity() * 2);
                write(val);
            }
        }

        @Override
        public void write(@NotNull byte[] b) {
            int pos = 0;
            try {
                // A bulk put that does not fit transfers no bytes, so the retry writes the whole
                // array. Capacity 100, position 90 and 300 bytes grow to max(200, 390) = 390.
                pos = buffer.position();
                buffer.put(b);
            } catch (BufferOverflowException e) {
                grow(Math.max(buffer.capacity() * 2, pos + b.length));
                write(b);
            }
        }

        @Override
        public void write(@NotNull byte[] b, int off, int len) {
            int pos = 0;
            try {
                pos = buffer.position();
                buffer.put(b, off, len);
            } catch (BufferOverflowException e) {
                grow(Math.max(buffer.capacity() * 2, pos + len));
                write(b, off, len);
            }
        }


    }
}
