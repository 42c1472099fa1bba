package com.hivemq.swarm.extension.sdk.security;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a client its credentials and TLS material when it connects with the securityProvider key
 * this provider was registered under.
 */
public interface SecurityProvider {

    /**
     * Called before each connect of a client; whatever is set on the output is used for that connect.
     */
    void provideSecurity(@NotNull SecurityProviderInput input, @NotNull SecurityProviderOutput output);
}
