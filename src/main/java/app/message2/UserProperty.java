/*
 * Holds one name and value string pair as an immutable value object, with equality and hashing on
 * both fields, so equal names with different values stay distinct.
 */
package app.message2;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import oshi.annotation.concurrent.Immutable;

@Immutable
public class UserProperty {

    private final @NotNull String name;
    private final @NotNull String value;

    public UserProperty(@NotNull final String name, @NotNull final String value) {
        this.name = name;
        this.value = value;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull String getValue() {
        return value;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // UserProperty.
        if (o == null || getClass() != o.getClass()) return false;
        UserProperty that = (UserProperty) o;
        return name.equals(that.name) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
