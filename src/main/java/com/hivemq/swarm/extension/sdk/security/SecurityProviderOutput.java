/*
 * A builder-style sink that a SecurityProvider fills with a connecting client's credentials and
 * TLS settings. Every setter returns SecurityProviderOutput, so settings chain in one expression.
 */
package com.hivemq.swarm.extension.sdk.security;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings a security provider fills in; each call returns the output so calls chain.
 */
public interface SecurityProviderOutput {

    /**
     * The user name is required, while the password is raw bytes and may be null.
     */
    @NotNull SecurityProviderOutput userNamePassword(@NotNull String username, byte @Nullable [] password);

    @NotNull SecurityProviderOutput keyManagerFactory(@Nullable KeyManagerFactory keyManagerFactory);

    @NotNull SecurityProviderOutput trustManagerFactory(@Nullable TrustManagerFactory trustManagerFactory);

    @NotNull SecurityProviderOutput cipherSuites(@Nullable Collection<String> cipherSuites);

    @NotNull SecurityProviderOutput protocols(@Nullable Collection<String> protocols);

    /**
     * The timeout is read together with its unit, so 10 with SECONDS means ten seconds.
     */
    @NotNull SecurityProviderOutput handshakeTimeout(long timeout, @NotNull TimeUnit unit);

    @NotNull SecurityProviderOutput hostnameVerifier(@Nullable HostnameVerifier hostnameVerifier);
}
