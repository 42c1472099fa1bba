/*
 * Stores payload generators and security providers under string keys for later lookup by name.
 * Registering a second entry under a key replaces the first, and unknown keys give null.
 */
package app.extension;

import com.hivemq.swarm.extension.sdk.ExtensionRegistry;
import com.hivemq.swarm.extension.sdk.generators.PayloadGenerator;
import com.hivemq.swarm.extension.sdk.security.SecurityProvider;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionRegistryImpl implements ExtensionRegistry {

    @NotNull
    private static final Logger logger = LoggerFactory.getLogger(ExtensionRegistryImpl.class);

    @NotNull
    private final Map<String, PayloadGenerator> payloadGenerators = new HashMap<>();

    @NotNull
    private final Map<String, SecurityProvider> securityProviders = new HashMap<>();


    /**
     * The debug guard only skips the log call when debug is off; the map put happens either way.
     */
    public void addSecurityProvider(@NotNull final String key, @NotNull final SecurityProvider securityProvider) {
        if (logger.isDebugEnabled()) {
            logger.debug("Registering SecurityProvider with key '{}'", key);
        }

        securityProviders.put(key, securityProvider);
    }

    public void addPayloadGenerator(@NotNull final String key, @NotNull final PayloadGenerator payloadGenerator) {
        if (logger.isDebugEnabled()) {
            logger.debug("Registering PayloadGenerator with key '{}'", key);
        }

        payloadGenerators.put(key, payloadGenerator);
    }

    @Override
    @Nullable
    public PayloadGenerator getPayloadGenerator(@NotNull final String key) {
        // Returns null when nothing was registered under the key. The two maps are separate, so
        // one key may name both a generator and a security provider.
        return payloadGenerators.get(key);
    }

    @Override
    @Nullable
    public SecurityProvider getSecurityProvider(@NotNull final String key) {
        return securityProviders.get(key);
    }
}
