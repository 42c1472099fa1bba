/*
 * Decodes a topic rule: a template string, an optional alias, a retain flag and an optional
 * content type override.
 */
package hsw.decoder.state;

import app.qualifier.SwarmInstanceScope;

import hsw.lifecycle.TopicRule;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import static messages.WireReader.readNullableString;
import static messages.WireReader.readString;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class TopicDecoder {
    @Inject
    public TopicDecoder() {}

    @NotNull
    public TopicRule decode(@NotNull final ByteBuf topicRule) {
        final var template = readString(topicRule);
        // Alias and content type may be absent, so both use the nullable string reader; the
        // template uses the plain reader.
        final var alias = readNullableString(topicRule);
        final var presetRetain = topicRule.readBoolean();
        final var overrideContentType = readNullableString(topicRule);
        return new TopicRule(template, alias, presetRetain, overrideContentType);
    }
}
