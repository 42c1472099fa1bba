/*
 * Holds the clients of one chunk in arrays of ClientChunkList.CHUNK_SIZE, so ClientChunkList can
 * take or append whole arrays without copying them. The public constructor looks up the chunk's
 * client group once and creates one MQTT 5 or 3.1.1 adapter per client, numbering them
 * consecutively from the chunk's offset. The package-private constructor wraps arrays that
 * ClientChunkList has already filled. connect and disconnect work across every client held.
 */
package app.mqtt;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.client.mqtt.MqttVersion;

import hsw.lifecycle.ClientGroup;
import chunks.Chunk;
import app.message.ChunkMessage;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class ClientBatch {

    final int size;
    @VisibleForTesting
    final ConnectionControl @NotNull [] @NotNull [] clientChunks;

    public ClientBatch(final @NotNull AgentContext agentContext, final @NotNull Chunk chunk) {
        size = chunk.getClientCount();
        // Ceiling division: 40 clients with CHUNK_SIZE 16 gives (40 + 15) / 16 = 3 arrays, the
        // last holding 8 clients and 8 null slots; 0 clients gives no arrays.
        clientChunks = new ConnectionControl[(size + ClientChunkList.CHUNK_SIZE - 1) / ClientChunkList.CHUNK_SIZE][ClientChunkList.CHUNK_SIZE];

        final ClientGroup clientGroup = agentContext.getScenario().getClientGroup(chunk.getKey());
        final MqttVersion mqttVersion = clientGroup.getMqttVersion();
        for (int i = 0; i < size; i++) {
            final ConnectionControl[] clientChunk = clientChunks[i / ClientChunkList.CHUNK_SIZE];
            final int clientIndex = chunk.getClientOffset() + i;
            clientChunk[i % ClientChunkList.CHUNK_SIZE] = switch (mqttVersion) {
                case MQTT_5_0 -> new Mqtt5ClientAdapter(agentContext, clientGroup, clientIndex);
                case MQTT_3_1_1 -> new Mqtt3ClientAdapter(agentContext, clientGroup, clientIndex);
                // Any other version throws during construction, so no partial batch is returned.
                default -> throw new IllegalStateException("MQTT version " + mqttVersion + " not supported");
            };
        }
    }

    ClientBatch(final @NotNull ConnectionControl @NotNull [] @NotNull [] clientChunks, final int size) {
        this.clientChunks = clientChunks;
        this.size = size;
    }

    public @NotNull Completable connect(final @NotNull ChunkMessage chunkMessage) {
        final Completable[] completables = new Completable[size];
        for (int i = 0; i < size; i++) {
            final ConnectionControl client = clientChunks[i / ClientChunkList.CHUNK_SIZE][i % ClientChunkList.CHUNK_SIZE];
            completables[i] = client.send(chunkMessage.getChunk());

        }
        // mergeArrayDelayError runs all sends together and reports errors only after every send
        // has ended, so one failing client does not cancel the others.
        return Completable.mergeArrayDelayError(completables);
    }

    public @NotNull CompletableFuture<Void> disconnect() {
        final List<CompletableFuture<Void>> completableFutures = new ArrayList<>();
        for (final ConnectionControl[] clientChunk : clientChunks) {
            for (final ConnectionControl client : clientChunk) {
                // Skips the empty slots at the end of the last array.
                if (client != null) {
                    completableFutures.add(client.disconnectAsync());
                }
            }
        }

        return CompletableFuture.allOf(completableFutures.toArray(new CompletableFuture[0]));
    }

    public int getSize() {
        return size;
    }
}
