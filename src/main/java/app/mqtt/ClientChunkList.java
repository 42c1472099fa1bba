package app.mqtt;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pool of clients kept as a list of full arrays plus one partly filled tail array. Every array
 * in chunks holds CHUNK_SIZE clients and tailCount stays below CHUNK_SIZE. This keeps size exact
 * and lets disconnect skip null checks for chunks. reservedCount is kept no larger than size.
 */
public class ClientChunkList {

    static final int CHUNK_SIZE = 16;

    private final @NotNull LinkedList<ConnectionControl @NotNull []> chunks = new LinkedList<>();
    private ConnectionControl @NotNull [] tailChunk = new ConnectionControl[CHUNK_SIZE];
    private int tailCount = 0;
    private int reservedCount = 0;

    public int size() {
        return (chunks.size() * CHUNK_SIZE + tailCount);
    }

    public int getAvailable() {
        return size() - reservedCount;
    }

    /**
     * All or nothing: if the request exceeds what is unreserved, nothing changes and it returns
     * false.
     */
    public boolean reserve(final int count) {
        if (count <= getAvailable()) {
            reservedCount += count;
            return true;
        }
        return false;
    }

    public void append(final @NotNull ClientBatch clientBatch) {
        final ConnectionControl[] @NotNull [] clientChunks = clientBatch.clientChunks;
        // A batch of no clients has no arrays and leaves the list unchanged.
        if (clientChunks.length == 0) {
            return;
        }

        // Take all pre-filled chunks
        for (int i = 0; i < clientChunks.length - 1; i++) {
            chunks.addLast(clientChunks[i]);
        }

        // Copy last chunk to tail in case it is not filled or tail right away
        final ConnectionControl[] lastClientChunk = clientChunks[clientChunks.length - 1];
        // For example, size 40 leaves 8 clients in the last array. They are copied through the
        // tail, so a partial array never enters chunks.
        final int lastClientChunkSize = clientBatch.size % CHUNK_SIZE;
        if (lastClientChunkSize == 0) {
            // All chunks are fully filled
            chunks.addLast(lastClientChunk);
        } else {
            transfer(lastClientChunk, 0, lastClientChunkSize);
        }
    }

    public @NotNull ClientBatch takeClients(final int count) {
        if (count > reservedCount) {
            throw new IllegalArgumentException("count (" + count + ") not reserved (" + reservedCount + ")");
        }
        reservedCount -= count;
        // Since count <= reservedCount <= size, the else branch only runs when count exceeds all
        // the whole chunks. It then takes every whole chunk plus the tail, and tailEntryCount lies
        // between 1 and tailCount. Example: 2 whole chunks, tail 5, count 34 gives 3 arrays,
        // tailEntryCount 2, and the tail keeps 3 clients.
        final int chunkCount = (count + CHUNK_SIZE - 1) / CHUNK_SIZE;
        final int tailEntryCount = count % CHUNK_SIZE;
        final ConnectionControl[][] clientChunks = new ConnectionControl[chunkCount][];
        if (chunkCount <= chunks.size()) {
            for (int i = 0; i < clientChunks.length; i++) {
                clientChunks[i] = chunks.removeFirst();
            }
            if (tailEntryCount != 0) {
                // Move the entries beyond the requested count back to the tail
                transfer(clientChunks[clientChunks.length - 1], tailEntryCount, CHUNK_SIZE);
            }
        } else {
            // This includes the case where we take all wholes and the tail
            for (int i = 0; i < clientChunks.length - 1; i++) {
                clientChunks[i] = chunks.removeFirst();
            }
            final ConnectionControl[] tailChunk = this.tailChunk;
            final int tailCount = this.tailCount;

            clientChunks[clientChunks.length - 1] = tailChunk;
            this.tailChunk = new ConnectionControl[CHUNK_SIZE];
            this.tailCount = 0;

            if (tailEntryCount < tailCount) {
                // We need to copy part of the tail chunk back to the tail chunk
                transfer(tailChunk, tailEntryCount, tailCount);
            }
        }
        return new ClientBatch(clientChunks, count);
    }

    /**
     * Moves from[start] up to, but not including, from[end] onto the tail. Each source slot is
     * nulled so a client sits in only one array. A tail that fills is pushed to chunks and
     * replaced.
     */
    private void transfer(
            final @Nullable ConnectionControl @NotNull [] from,
            final int start,
            final int end) {

        for (int i = start; i < end; i++) {
            final ConnectionControl client = from[i];
            from[i] = null;
            tailChunk[tailCount] = client;
            tailCount++;
            if (tailCount == CHUNK_SIZE) {
                chunks.addLast(tailChunk);
                tailChunk = new ConnectionControl[CHUNK_SIZE];
                tailCount = 0;
            }
        }
    }

    /**
     * Leaves the list contents and reservations unchanged.
     */
    public @NotNull CompletableFuture<Void> disconnect() {
        final List<CompletableFuture<Void>> completableFutures = new ArrayList<>();
        for (final ConnectionControl[] chunk : chunks) {
            for (final ConnectionControl client : chunk) {
                completableFutures.add(client.disconnectAsync());
            }
        }
        for (final ConnectionControl client : tailChunk) {
            if (client != null) {
                completableFutures.add(client.disconnectAsync());
            }
        }

        return CompletableFuture.allOf(completableFutures.toArray(new CompletableFuture[0]));
    }
}
