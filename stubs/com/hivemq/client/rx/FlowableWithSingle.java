/* Stand-in for the MQTT client library type of this name (the library itself is not used): own code written from the project's callers. */
package com.hivemq.client.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A Flowable that also yields one single value (e.g. the SUBACK of the subscription whose
 * publishes it emits). The single value goes to the doOnSingle callbacks, in the order they were
 * added, each time the Flowable is subscribed.
 */
public class FlowableWithSingle<F, S> extends Flowable<F> {

    private final @NotNull Function<Consumer<S>, Flowable<F>> source;
    private final @NotNull List<Consumer<? super S>> singleCallbacks;

    /**
     * @param source gives, per subscription, the Flowable to emit; it hands the single value to
     *               the consumer it is given
     */
    public FlowableWithSingle(final @NotNull Function<Consumer<S>, Flowable<F>> source) {
        this(source, new ArrayList<>());
    }

    private FlowableWithSingle(final @NotNull Function<Consumer<S>, Flowable<F>> source,
                               final @NotNull List<Consumer<? super S>> singleCallbacks) {
        this.source = source;
        this.singleCallbacks = singleCallbacks;
    }

    public @NotNull FlowableWithSingle<F, S> doOnSingle(final @NotNull Consumer<? super S> onSingle) {
        final List<Consumer<? super S>> callbacks = new ArrayList<>(singleCallbacks);
        callbacks.add(onSingle);
        return new FlowableWithSingle<>(source, callbacks);
    }

    @Override
    protected void subscribeActual(final @NotNull Subscriber<? super F> subscriber) {
        source.apply(single -> {
            for (final Consumer<? super S> callback : singleCallbacks) {
                callback.accept(single);
            }
        }).subscribe(subscriber);
    }
}
