/*
 * Splits every life cycle of a phase into chunks of at most chunkSize clients, looking up each
 * life cycle's client group in the config to learn its client count. Chunks are ordered by the
 * phase's life cycle order and, within each life cycle, by rising offset, and all of them are
 * gathered into one immutable list.
 */
package chunks;

import com.google.common.collect.ImmutableList;

import hsw.lifecycle.ClientGroup;
import hsw.lifecycle.LifeCycleConfig;
import hsw.lifecycle.LifeCycleInfo;
import hsw.lifecycle.Phase;

import org.jetbrains.annotations.NotNull;

public class ChunkSplitter {

    public static @NotNull ImmutableList<Chunk> split(final @NotNull LifeCycleConfig lifeCycleConfig,
                                                      final @NotNull Phase phase,
                                                      final int chunkSize) {

        final ImmutableList.Builder<Chunk> chunkBuilder = ImmutableList.builder();

        for (final LifeCycleInfo lifeCycleInfo : phase.getLifeCycleInfos()) {
            addChunks(chunkBuilder, lifeCycleConfig, lifeCycleInfo, chunkSize);
        }

        return chunkBuilder.build();
    }

    private static void addChunks(final @NotNull ImmutableList.Builder<Chunk> chunkBuilder,
                                  final @NotNull LifeCycleConfig lifeCycleConfig,
                                  final @NotNull LifeCycleInfo lifeCycleInfo,
                                  final int chunkSize) {

        final String clientGroupKey = lifeCycleInfo.getClientGroupId();
        final ClientGroup clientGroup = lifeCycleConfig.getClientGroups().get(clientGroupKey);

        // One builder serves all chunks of this life cycle: the key stays fixed, while count and
        // offset are overwritten before each build.
        final Chunk.Builder chunkBuilderInternal = Chunk.builder().setKey(lifeCycleInfo.getLifeCycleId());

        final int numberOfClients = clientGroup.getClientCount();
        for(int clientOffset = 0; clientOffset < numberOfClients; clientOffset += chunkSize){

            // the last chunk only takes the remaining clients
            int clientsInThisChunk = chunkSize;
            // Example: 10 clients with chunkSize 4 give offsets 0, 4 and 8 with counts 4, 4 and 2;
            // a group of 0 clients adds no chunk.
            if(clientOffset + chunkSize > numberOfClients){
                clientsInThisChunk = numberOfClients - clientOffset;
            }

            chunkBuilderInternal
                    .setClientCount(clientsInThisChunk)
                    .setClientOffset(clientOffset);

            chunkBuilder.add(chunkBuilderInternal.build());
        }
    }
}
