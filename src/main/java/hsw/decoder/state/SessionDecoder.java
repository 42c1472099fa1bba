/*
 * Decodes a client group: a 4-byte client count, the group id, the client id pattern, a 4-byte int
 * and an MQTT version. These are assembled through the ClientGroup builder.
 */
package hsw.decoder.state;

import app.qualifier.SwarmInstanceScope;

import hsw.lifecycle.ClientGroup;

import io.netty.buffer.ByteBuf;

import javax.inject.Inject;

import static messages.WireReader.readVersion;
import static messages.WireReader.readString;

import org.jetbrains.annotations.NotNull;

@SwarmInstanceScope
public class SessionDecoder {
    @Inject
    public SessionDecoder() {}

    @NotNull
    public ClientGroup decode(@NotNull final ByteBuf client) {
        final var clients = client.readInt();
        final var groupId = readString(client);
        final var clientIdPattern = readString(client);
        // The int read here as delay goes to withClientIdPatternOffset below.
        final var delay = client.readInt();
        // The version is read by WireReader.readVersion and handed to the builder as it is.
        final var mqttVersion = readVersion(client);

        return ClientGroup.newBuilder()
                .withClientCount(clients)
                .withClientGroupId(groupId)
                .withClientIdPattern(clientIdPattern)
                .withClientIdPatternOffset(delay)
                .withMqttVersion(mqttVersion)
                .build();
    }
}
