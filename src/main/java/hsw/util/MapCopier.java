package hsw.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.xml.namespace.QName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies the extra XML attributes of an element into an immutable map keyed by local name. JAXB
 * leaves the map null when there are none.
 */
public final class MapCopier {

    private MapCopier() {
    }

    public static @NotNull ImmutableMap<String, String> copyOf(final @Nullable Map<QName, String> attributes) {
        if (attributes == null) {
            return ImmutableMap.of();
        }
        final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        for (final Map.Entry<QName, String> entry : attributes.entrySet()) {
            builder.put(entry.getKey().getLocalPart(), entry.getValue());
        }
        return builder.build();
    }
}
