package hsw.payload;

import com.mifmif.common.regex.Generex;
import com.mifmif.common.regex.util.Iterator;

import app.scenario.action.PublishAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class RegexPayloadGenerator implements PayloadSource {

    private final @NotNull Generex generex;
    private @NotNull Iterator iterator;

    /**
     * Skipping clientOffset values lets clients start at different points of the same pattern.
     */
    RegexPayloadGenerator(int clientOffset, @NotNull Generex generex){
        this.generex = generex;
        // Each instance has its own iterator, so sources sharing a Generex do not advance each
        // other.
        iterator = generex.iterator();
        //If has bounded number of values, the clientOffset can offset from the start of it
        if (clientOffset > 0){
            //If we use this method, this takes potentially long - the generation has to generate up to the given number of values if the values have not been generated yet.
            // Use this sparingly!
            for (int i = 0; i < clientOffset; i++) iterator.next();
        }
    }

    @Override
    public @NotNull ByteBuffer generate(@NotNull PublishAction action, @NotNull String topic) {
        if (iterator.hasNext()) {
            var next = iterator.next();
            // getBytes() encodes with the platform default charset.
            return ByteBuffer.wrap(next.getBytes());
        } else {
            //No more values, restart from the beginning
            iterator = generex.iterator();
            // Once every value is used, the sequence starts again from its first value.
            return ByteBuffer.wrap(iterator.next().getBytes());
        }
    }

    @Override
    public @NotNull String toString(){
        return this.getClass().getName();
    }
}
