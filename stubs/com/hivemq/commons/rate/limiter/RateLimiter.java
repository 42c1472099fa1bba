/* Stand-in for the rate limiter library type of this name (the library itself is not used): own code written from the project's callers; each key's rate is kept by a Guava RateLimiter. */
package com.hivemq.commons.rate.limiter;

import org.jetbrains.annotations.NotNull;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Throttles per key: each key gets countPerThrottledKey permits per countRefreshPeriod.
 */
public class RateLimiter {

    private final double permitsPerSecond;
    private final @NotNull ConcurrentMap<Object, com.google.common.util.concurrent.RateLimiter> limiters = new ConcurrentHashMap<>();

    private RateLimiter(final double permitsPerSecond) {
        this.permitsPerSecond = permitsPerSecond;
    }

    public static @NotNull Builder builder() {
        return new Builder();
    }

    /**
     * @return true if the key has a permit left now (the permit is used), false if it is throttled
     */
    public boolean tryAcquire(final @NotNull Object key) {
        return limiters.computeIfAbsent(key, k -> com.google.common.util.concurrent.RateLimiter.create(permitsPerSecond)).tryAcquire();
    }

    /**
     * Defaults: one permit per key and second.
     */
    public static class Builder {
        private long count = 1;
        private @NotNull Duration period = Duration.ofSeconds(1);

        Builder() {
        }

        public @NotNull Builder countPerThrottledKey(final long count) {
            this.count = count;
            return this;
        }

        public @NotNull Builder countRefreshPeriod(final @NotNull Duration period) {
            this.period = period;
            return this;
        }

        public @NotNull RateLimiter build() {
            return new RateLimiter(count * 1_000_000_000.0 / period.toNanos());
        }
    }
}
