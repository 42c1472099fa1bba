package app.decode;

import com.google.common.collect.ImmutableList;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import app.qualifier.SwarmInstanceScope;
import app.scenario.action.UnsubscribeAction;
import app.settings.Names;
import messages.WireReader;

@SwarmInstanceScope
public class UnsubscribeDecoder {

    private final @NotNull Names delegate;

    @Inject
    public UnsubscribeDecoder(@NotNull final Names settings) {
        delegate = settings;
    }

    /**
     * The subscribe-record layout without QoS and seed: topics, subscriptions, then actions read
     * by Names. Each read continues from the buffer position the previous one left.
     */
    public @NotNull UnsubscribeAction decode(@NotNull ByteBuf byteBuf) {
        final ImmutableList<String> topics = WireReader.readList(byteBuf, WireReader::readString);
        final ImmutableList subscriptions = WireReader.readList(byteBuf, WireReader::readPublishProperties);
        final ImmutableList actions = delegate.decode(byteBuf);

        return new UnsubscribeAction(topics, subscriptions, actions);
    }
}
