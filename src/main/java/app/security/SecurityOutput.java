/*
 * Collects the security settings a provider produces for a connection: each with-method stores one
 * setting and returns the same instance, and each SecurityProviderOutput method delegates to its
 * with-counterpart. Getters return what was stored, null when a setting was never set or was set
 * to null. The handshake timeout is kept in nanoseconds, with NO_TIMEOUT marking it unset. No
 * value is checked or copied, so arrays, collections and factories are held by reference.
 */
package app.security;

import com.hivemq.swarm.extension.sdk.security.SecurityProviderOutput;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SecurityOutput implements SecurityProviderOutput {

    /**
     * Initial value of handshakeTimeoutNanos, so getHandshakeTimeout returns -1 until
     * withHandshakeTimeout is called.
     */
    public static final long NO_TIMEOUT = -1;

    //security settings
    private @Nullable String              username;
    /**
     * Stored as the caller's array, so changes to that array after the call show through
     * getPassword.
     */
    private byte @Nullable []             password;
    private @Nullable KeyManagerFactory   keyManagerFactory;
    private @Nullable TrustManagerFactory trustManagerFactory;
    private @Nullable Collection<String>  cipherSuites;
    private @Nullable Collection<String>  protocols;
    private           long                handshakeTimeoutNanos = NO_TIMEOUT;
    private @Nullable HostnameVerifier    hostnameVerifier;

    //-----------------------------------------------
    // User name / password
    //-----------------------------------------------

    public @NotNull SecurityOutput withUserNamePassword(final @NotNull String username, final byte @Nullable [] password) {
        // Username and password are set together; a second call replaces both, even with a null
        // password.
        this.username = username;
        this.password = password;
        return this;
    }


    //-----------------------------------------------
    // Key Manager Factory
    //-----------------------------------------------

    public @NotNull SecurityOutput withKeyManagerFactory(final @Nullable KeyManagerFactory keyManagerFactory) {
        // Null clears any factory set before.
        this.keyManagerFactory = keyManagerFactory;
        return this;
    }


    //-----------------------------------------------
    // Trust Manager Factory
    //-----------------------------------------------

    public @NotNull SecurityOutput withTrustManagerFactory(final @Nullable TrustManagerFactory trustManagerFactory) {
        this.trustManagerFactory = trustManagerFactory;
        return this;
    }


    //-----------------------------------------------
    // Cipher Suite
    //-----------------------------------------------

    public @NotNull SecurityOutput withCipherSuites(final @Nullable Collection<String> cipherSuites) {
        // Null clears a list set earlier; the collection is kept as passed.
        this.cipherSuites = cipherSuites;
        return this;
    }


    //-----------------------------------------------
    // Protocol
    //-----------------------------------------------

    public @NotNull SecurityOutput withProtocols(final @Nullable Collection<String> protocols) {
        this.protocols = protocols;
        return this;
    }

    //-----------------------------------------------
    // Handshake timeout
    //-----------------------------------------------

    public @NotNull SecurityOutput withHandshakeTimeout(final long timeout, final @NotNull TimeUnit unit) {
        // Converted once to nanoseconds, e.g. 10 SECONDS becomes 10_000_000_000; TimeUnit.convert
        // clamps overflow to Long.MAX_VALUE or Long.MIN_VALUE.
        this.handshakeTimeoutNanos = TimeUnit.NANOSECONDS.convert(timeout, unit);
        return this;
    }

    //-----------------------------------------------
    // Hostname Verifier
    //-----------------------------------------------

    public @NotNull SecurityOutput withHostnameVerifier(final @Nullable HostnameVerifier hostnameVerifier) {
        // As with the other setters, null clears an earlier value.
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }



    //-----------------------------------------------
    // security settings
    //-----------------------------------------------

    public @Nullable String getUsername() {
        return username;
    }

    public byte @Nullable [] getPassword() {
        return password;
    }

    public @Nullable KeyManagerFactory getKeyManagerFactory() {
        return keyManagerFactory;
    }


    public @Nullable TrustManagerFactory getTrustManagerFactory() {
        return trustManagerFactory;
    }

    public @Nullable Collection<String> getCipherSuites() {
        return cipherSuites;
    }

    public @Nullable Collection<String> getProtocols() {
        return protocols;
    }

    /**
     * Returns nanoseconds, whatever unit was passed to withHandshakeTimeout, or NO_TIMEOUT if it
     * never ran.
     */
    public long getHandshakeTimeout() {
        return handshakeTimeoutNanos;
    }

    public @Nullable HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }


    //-----------------------------------------------
    @Override
    public @NotNull SecurityProviderOutput hostnameVerifier(final @Nullable HostnameVerifier hostnameVerifier) {
        // Returns this same object typed as the interface, so chains may mix both method styles on
        // one instance.
        return withHostnameVerifier(hostnameVerifier);
    }

    @Override
    public @NotNull SecurityProviderOutput handshakeTimeout(final long handshakeTimeout, final @NotNull TimeUnit unit) {
        return withHandshakeTimeout(handshakeTimeout, unit);
    }

    @Override
    public @NotNull SecurityProviderOutput protocols(final @Nullable Collection collection) {
        // The raw Collection from the interface is passed on unchanged; its elements are not
        // checked to be Strings.
        return withProtocols(collection);
    }

    @Override
    public @NotNull SecurityProviderOutput cipherSuites(final @Nullable Collection collection) {
        return withCipherSuites(collection);
    }

    @Override
    public @NotNull SecurityProviderOutput trustManagerFactory(final @Nullable TrustManagerFactory trustManagerFactory) {
        return withTrustManagerFactory(trustManagerFactory);

    }

    @Override
    public @NotNull SecurityProviderOutput keyManagerFactory(final @Nullable KeyManagerFactory keyManagerFactory) {
        return withKeyManagerFactory(keyManagerFactory);

    }

    @Override
    public @NotNull SecurityProviderOutput userNamePassword(@NotNull String username, byte @Nullable [] password) {
        return withUserNamePassword(username, password);
    }
}
