package hsw.clientid;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.hivemq.client.mqtt.datatypes.MqttClientIdentifier;

import app.qualifier.SwarmInstanceScope;
import hsw.lifecycle.ClientGroup;
import hsw.pattern.PatternIdGenerator;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the PatternIdGenerator internally to generate client ids for each client group.
 */
@SwarmInstanceScope
public class ClientIdentifierCache {

    private final static @NotNull Logger logger = LoggerFactory.getLogger(ClientIdentifierCache.class);

    /**
     * At most 100 client groups are held, each dropped 10 minutes after its last access. A dropped
     * group is regenerated on the next call, and the seeded generator gives it the same ids again.
     */
    private final @NotNull Cache<String, ImmutableList<@NotNull MqttClientIdentifier>> cache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterAccess(10, TimeUnit.MINUTES).build();

    @Inject
    public ClientIdentifierCache() {

    }

    /**
     * Returns the MqttClientIdentifier for the given client group at the specified index (count). It first checks that the client group exists in the cache,
     * and if not, initializes all MqttClientIdentifier for that client group and stores it in the cache.
     * IMPORTANT: The index has to be between 0 and the clientCount defined for the ClientGroup
     * @param clientGroup Client Group for which the MqttClientIdentifier should be generated.
     * @param index Index of this client
     * @return The generated MqttClientIdentifier
     */
    public @NotNull MqttClientIdentifier getClientIdentifier(final @NotNull ClientGroup clientGroup, int index) {
        var key = clientGroup.getClientGroupId();
        // The fast path skips building the loader. An index outside the list throws
        // IndexOutOfBoundsException.
        var groupIds = cache.getIfPresent(key);
        if (groupIds != null) {
            return groupIds.get(index);
        }
        //Cache value is lazily initialized if not exists
        try {
            // Guava loads a missing key once, even when several threads ask at the same time. All
            // clientCount ids of the group are generated at once, starting at 0.
            return cache.get(key, () ->
                    new PatternIdGenerator(clientGroup.getClientIdPattern(), clientGroup.getClientIdPatternOffset(), clientGroup.getClientCount())
                            .generateIds(clientGroup.getClientCount(), 0) //Get all ids that we'll need for the client group
                            .stream()
                            .map(MqttClientIdentifier::of) //MQTT clientId to client identifier
                            .collect(ImmutableList.toImmutableList())
            ).get(index);
        } catch (ExecutionException e) {
            logger.error("could not initialize ClientIdentifiers for client group {}", clientGroup.getClientGroupId());
            // Only checked exceptions from the loader arrive as ExecutionException; unchecked ones
            // reach the caller as UncheckedExecutionException.
            throw new RuntimeException(e);
        }
    }

}
