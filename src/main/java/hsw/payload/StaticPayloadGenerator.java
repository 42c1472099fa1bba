/*
 * Returns one fixed payload, encoded once from a string with the platform default charset, for
 * every publish, whatever the action or topic.
 */
package hsw.payload;

import app.scenario.action.PublishAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class StaticPayloadGenerator implements PayloadSource {

    private final @NotNull ByteBuffer payload;

    StaticPayloadGenerator(@NotNull String payloadStr){
        var bytes = payloadStr.getBytes();
        // flip leaves the buffer ready to read from position zero; every call returns this same
        // buffer object.
        payload = ByteBuffer.allocateDirect(bytes.length).put(bytes).flip();
    }

    @Override
    public @NotNull ByteBuffer generate(@NotNull PublishAction action, @NotNull String topic) {
        return payload;
    }

    @Override
    public @NotNull String toString(){
        return this.getClass().getName();
    }
}
