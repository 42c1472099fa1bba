/*
 * Finds implementation classes of a service type by reading every META-INF/services file for that
 * type that the given class loader can see. Each listed class is loaded, initialized and checked
 * to be a subtype. The results come back as an immutable list in file and line order.
 */
package app.extension;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.jetbrains.annotations.NotNull;

public class ServiceDiscovery {
    private static final String SERVICES_PREFIX = "META-INF/services/";

    @NotNull
    public <S> Iterable<Class<? extends S>> load(@NotNull final Class<S> clazz, @NotNull final ClassLoader loader)
            throws IOException, ClassNotFoundException {
        Preconditions.checkNotNull(clazz, "Class to load must not be null");
        Preconditions.checkNotNull(loader, "Classloader must not be null");

        final ImmutableList.Builder<Class<? extends S>> classes = ImmutableList.builder();

        final Enumeration<URL> urls = loader.getResources(SERVICES_PREFIX + clazz.getName());
        while (urls.hasMoreElements()) {
            // Duplicates across files are kept, so a class listed twice appears twice.
            try (final InputStream is = urls.nextElement().openStream();
                 final InputStreamReader isReader = new InputStreamReader(is, StandardCharsets.UTF_8);
                 final BufferedReader reader = new BufferedReader(isReader);) {

                String line;
                while ((line = reader.readLine()) != null) {
                    // Remove comments
                    final String clsName = stripComment(line).trim();

                    if (!clsName.isEmpty()) {
                        // Loading with initialization runs static initializers. asSubclass throws
                        // ClassCastException for a listed class that is not a subtype.
                        final Class<? extends S> cls = Class.forName(clsName, true, loader).asSubclass(clazz);
                        classes.add(cls);
                    }
                }
            }
        }
        return classes.build();
    }

    @NotNull
    private String stripComment(@NotNull final String line) {

        String str = line;

        // Text from the first '#' on is dropped: 'a.b.Main # note' becomes 'a.b.Main ', which the
        // caller then trims.
        final int idx = line.indexOf('#');
        if (idx >= 0) {
            str = line.substring(0, idx);
        }
        return str;
    }
}
