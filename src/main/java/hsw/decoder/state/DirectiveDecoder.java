/*
 * Decodes a broker directive: a key string, a 4-byte port, a transport byte and a kind byte, plus
 * an extra version string when the kind byte is non-zero.
 */
package hsw.decoder.state;

import app.qualifier.SwarmInstanceScope;

import hsw.lifecycle.Broker;
import hsw.lifecycle.MqttBroker;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import static messages.WireReader.readString;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class DirectiveDecoder {
    @Inject
    public DirectiveDecoder() {}

    @NotNull
    public Broker decode(@NotNull final ByteBuf directive) {
        final String key = readString(directive);
        final var port = directive.readInt();
        // The transport byte is kept raw and is mapped through Broker.Transport.fromValue only
        // when the result is built.
        final var transport = directive.readByte();
        // A zero byte builds a plain Broker. Any other value reads one more string and builds an
        // MqttBroker.
        final var isMqtt = directive.readByte() == 0x00;
        if (isMqtt) {
            return new Broker(key, port, Broker.Transport.fromValue(transport));
        } else {
            final var mqttVersion = readString(directive);
            return new MqttBroker(key, port, Broker.Transport.fromValue(transport), mqttVersion);
        }

    }
}
