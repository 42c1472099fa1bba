/*
 * Exposes two connection operations: sending a Chunk as a Completable, and disconnecting
 * asynchronously as a CompletableFuture.
 */
package app.mqtt;

import chunks.Chunk;

import io.reactivex.Completable;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public interface ConnectionControl {
    @NotNull Completable send(@NotNull Chunk chunk);

    @NotNull CompletableFuture<Void> disconnectAsync();
}
