/*
 * Pairs a generator type string with the payload text, either through the public constructor or
 * through a step-by-step builder. The builder holds nullable fields and its build refuses to
 * produce an instance until both the payload and the type have been set. The type is stored as any
 * string; the four constants only name type strings that callers can pass. LifecycleConverter uses
 * the builder for each publish command and each will message.
 */
package app.pattern;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Immutable
public class PayloadGenerator {

    /**
     * Type names available to callers; nothing in this class compares the stored type against
     * them.
     */
    public final static @NotNull String RANDOM = "random";
    public final static @NotNull String REGEX = "regex";
    public final static @NotNull String MUSTACHE = "mustache";
    public final static @NotNull String STATIC = "static";

    private final @NotNull String type;
    private final @NotNull String payload;

    /**
     * Unlike build, the constructor checks nothing and stores whatever it is given.
     */
    public PayloadGenerator(final @NotNull String type, final @NotNull String payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Returns a new builder for PayloadGenerator
     *
     * @return builder
     */
    public static @NotNull PayloadGeneratorBuilder builder() {
        return new PayloadGeneratorBuilder();
    }

    public @NotNull String getType() {
        return type;
    }

    public @NotNull String getPayload() {
        return payload;
    }

    /**
     * Builder supporting a step by step construction of PayloadGenerator
     */
    public static class PayloadGeneratorBuilder {

        /**
         * Both start null so build can tell which setter was never called.
         */
        private @Nullable String type;
        private @Nullable String payload;

        private PayloadGeneratorBuilder() {
        }

        public @NotNull PayloadGeneratorBuilder setType(final @NotNull String type) {
            this.type = type;
            return this;
        }

        public @NotNull PayloadGeneratorBuilder setPayload(final @NotNull String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Builds a PayloadGenerator instance based on this builder
         *
         * @return payload generator
         */
        public @NotNull PayloadGenerator build() {
            // The payload is checked before the type, so a builder with neither set reports the
            // missing payload.
            if(payload == null) {
                throw new IllegalArgumentException("No payload message specified in payload generation builder");
            }

            if(type == null) {
                throw new IllegalArgumentException("No generator type specified in payload generation builder");
            }

            // Reached only when both fields are non-null, so the new instance's fields never hold
            // null from this path.
            return new PayloadGenerator(type, payload);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a PayloadGenerator.
        if (o == null || getClass() != o.getClass()) return false;
        PayloadGenerator that = (PayloadGenerator) o;
        return type.equals(that.type) && payload.equals(that.payload);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, payload);
    }
}
