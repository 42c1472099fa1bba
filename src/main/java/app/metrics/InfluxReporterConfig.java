/*
 * Holds settings for reporting metrics to InfluxDB, created only through the nested Builder
 * because the constructor is private. Callers obtain a builder(), chain its setters and call
 * build(), which rejects a null prefix, tags or interval and passes all eight values through
 * unchanged. The uri, auth, database, retention policy and username may stay null, so readers must
 * null-check what those getters return. The tags map is stored as given.
 */
package app.metrics;

import com.google.common.collect.ImmutableMap;

import java.time.Duration;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configurations for the {@code InfluxReporter}.
 */
public class InfluxReporterConfig {

    @Nullable
    private final String uri;
    @Nullable
    private final String auth;
    @Nullable
    private final String database;
    @Nullable
    private final String retentionPolicy;
    @Nullable
    private final String username;
    @NotNull
    private final String prefix;
    /**
     * Defaults to an empty ImmutableMap when withTags is never called on the builder.
     */
    @NotNull
    private final Map<String, String> tags;
    @NotNull
    private final Duration interval;

    /**
     * No checks of its own; build() is its only caller and performs the null checks first.
     */
    private InfluxReporterConfig(@Nullable final String uri,
                                 @Nullable final String auth,
                                 @Nullable final String database,
                                 @Nullable final String retentionPolicy,
                                 @Nullable final String username,
                                 @NotNull final String prefix,
                                 @NotNull final Map<String, String> tags,
                                 @NotNull final Duration interval) {
        this.uri = uri;
        this.auth = auth;
        this.database = database;
        this.retentionPolicy = retentionPolicy;
        this.username = username;
        this.prefix = prefix;
        this.tags = tags;
        this.interval = interval;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    @Nullable
    public String getAuth() {
        return auth;
    }

    @Nullable
    public String getDatabase() {
        return database;
    }

    @Nullable
    public String getRetentionPolicy() {
        return retentionPolicy;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @NotNull
    public String getPrefix() {
        return prefix;
    }

    @NotNull
    public Map<String, String> getTags() {
        return tags;
    }

    @NotNull
    public Duration getInterval() {
        return interval;
    }

    /**
     * @return a config instance with default values
     */
    @NotNull
    public static InfluxReporterConfig defaultConfig() {
        // Same as builder().build() with no setters, so uri, auth, database, retention policy and
        // username are null.
        return builder().build();
    }

    /**
     * @return a builder to construct a config instance
     */
    @NotNull
    public static Builder builder() {
        // Each call returns a fresh builder, so separate calls start from the defaults.
        return new Builder();
    }

    /**
     * Mutable; build() reads the current fields each time, so one builder can produce several
     * configs, and setters called afterwards leave configs already built unchanged.
     */
    public static final class Builder {
        @Nullable
        private String uri;
        @Nullable
        private String auth;
        @Nullable
        private String database;
        @Nullable
        private String retentionPolicy;
        @Nullable
        private String username;
        /**
         * Defaults are an empty prefix, no tags and AgentMetrics.REPORT_INTERVAL, so build()
         * succeeds with no setter called.
         */
        @Nullable
        private String prefix = "";
        @Nullable
        private Map<String, String> tags = ImmutableMap.of();
        @Nullable
        private Duration interval = AgentMetrics.REPORT_INTERVAL;

        private Builder() {
        }

        @NotNull
        public InfluxReporterConfig build() {
            // These checks catch nulls passed to setters despite @NotNull. Uri, auth, database,
            // retention policy and username may stay null.
            if (prefix == null) {
                throw new IllegalStateException("InfluxDB prefix must be configured.");
            }
            if (tags == null) {
                throw new IllegalStateException("InfluxDB tags must be configured.");
            }
            if (interval == null) {
                throw new IllegalStateException("InfluxDB interval must be configured.");
            }
            // Argument order must match the constructor's parameters; the first six are all
            // Strings, so a swap would still compile.
            return new InfluxReporterConfig(uri, auth, database, retentionPolicy, username, prefix, tags, interval);
        }

        @NotNull
        public Builder withHost(@Nullable final String uri) {
            // Stored as the uri field without parsing or validation.
            this.uri = uri;
            return this;
        }

        @NotNull
        public Builder withAuthString(@Nullable final String auth) {
            this.auth = auth;
            return this;
        }

        @NotNull
        public Builder withDatabase(@Nullable final String database) {
            this.database = database;
            return this;
        }

        @NotNull
        public Builder setRetentionPolicy(@Nullable final String retentionPolicy) {
            this.retentionPolicy = retentionPolicy;
            return this;
        }

        @NotNull
        public Builder setUsername(@Nullable final String username) {
            this.username = username;
            return this;
        }

        @NotNull
        public Builder withPrefix(@NotNull final String prefix) {
            // A null passes here and only fails later in build().
            this.prefix = prefix;
            return this;
        }

        @NotNull
        public Builder withTags(@NotNull final Map<String, String> tags) {
            // The map itself is stored, so later changes to a mutable map passed here show up in
            // every config built from it.
            this.tags = tags;
            return this;
        }

        @NotNull
        public Builder withInterval(@NotNull final Duration interval) {
            // Null passes here and fails in build(); any other value replaces
            // AgentMetrics.REPORT_INTERVAL.
            this.interval = interval;
            return this;
        }
    }
}
