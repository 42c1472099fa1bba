/*
 * Holds REST settings: an enabled flag and separate lists of HTTP and HTTPS listeners. The builder
 * starts disabled with both lists empty, so defaults() gives a disabled config with no listeners.
 * The builder's list setters copy the given lists into ImmutableLists, so later changes to the
 * caller's list do not reach the config.
 */
package app.rest2;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RestConfig {

    public static final @NotNull String DEFAULT_BIND_ADDRESS = "0.0.0.0";
    public static final int DEFAULT_HTTP_PORT = 8080;
    public static final int DEFAULT_HTTPS_PORT = 9090;

    private final boolean enabled;
    private final @NotNull ImmutableList<HttpListener> httpListeners;
    private final  @NotNull ImmutableList<HttpsListener> httpsListeners;

    public RestConfig(final boolean enabled,
                      final @NotNull ImmutableList<HttpListener> httpListeners,
                      final @NotNull ImmutableList<HttpsListener> httpsListeners) {
        this.enabled = enabled;
        this.httpListeners = httpListeners;
        this.httpsListeners = httpsListeners;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The return type is List, but the list is an ImmutableList, so callers cannot add or remove
     * listeners through it.
     */
    public @NotNull List<HttpListener> getHttpListeners() {
        return httpListeners;
    }

    public @NotNull List<HttpsListener> getHttpsListeners() {
        return httpsListeners;
    }

    @Override
    public @NotNull String toString() {
        return "RestConfig{" +
                "enabled=" + enabled +
                ", httpListeners=" + httpListeners +
                ", httpsListeners=" + httpsListeners +
                '}';
    }


    public static @NotNull RestConfig defaults() {
        return RestConfig.builder().build();
    }

    public static RestConfigBuilder builder() {
        return new RestConfigBuilder();
    }

    public final static class RestConfigBuilder {
        private boolean enabled = false;
        private @NotNull ImmutableList<HttpListener> httpListeners = ImmutableList.of();
        private @NotNull ImmutableList<HttpsListener> httpsListeners = ImmutableList.of();

        /**
         * The constructor is private, so builders can only be obtained through builder().
         */
        private RestConfigBuilder() {
        }

        public @NotNull RestConfig build() {
            return new RestConfig(enabled, httpListeners, httpsListeners);
        }

        public @NotNull RestConfigBuilder withEnabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public @NotNull RestConfigBuilder withHttpListeners(final @NotNull List<HttpListener> httpListeners) {
            // ImmutableList.copyOf throws NullPointerException if the list contains a null
            // element.
            this.httpListeners = ImmutableList.copyOf(httpListeners);
            return this;
        }

        public @NotNull RestConfigBuilder withHttpsListeners(final @NotNull List<HttpsListener> httpsListeners) {
            this.httpsListeners = ImmutableList.copyOf(httpsListeners);
            return this;
        }
    }

}
