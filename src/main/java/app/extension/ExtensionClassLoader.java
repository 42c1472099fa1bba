/*
 * A class loader that extension jars are added to one by one. It is then searched for exactly one
 * ExtensionMain implementation, which is created through its public no-argument constructor.
 * Service files are found through the injected ServiceDiscovery using this loader, and both
 * methods lock on the loader instance.
 */
package app.extension;

import com.google.common.collect.Iterables;
import com.hivemq.swarm.extension.sdk.ExtensionMain;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionClassLoader extends URLClassLoader {

    @NotNull
    private static final Logger logger = LoggerFactory.getLogger(ExtensionClassLoader.class);
    @NotNull
    private final ServiceDiscovery serviceLoader;

    public ExtensionClassLoader(@NotNull final ClassLoader parent,
                                @NotNull final ServiceDiscovery serviceLoader) {
        // Starts with no URLs. Jars come only from addExtensionJar, and classes the jars do not
        // hold are looked up through the parent.
        super(new URL[]{}, parent);
        this.serviceLoader = serviceLoader;
    }

    public synchronized void addExtensionJar(@NotNull final String jarPath) {
        // Only the suffix is checked, and it is case-sensitive: a path ending in .JAR is rejected,
        // while a missing file whose name ends in .jar is still added.
        if (!jarPath.endsWith(".jar")) {
            logger.error("Could not access the HiveMQ Swarm extension at {}.", jarPath);
            return;
        }

        final File jarFile = new File(jarPath);
        try {
            addURL(jarFile.toURI().toURL());
            logger.debug("Loaded extension jar in {}", jarPath);
        } catch (final MalformedURLException e) {
            logger.error("Could not load {} to classloader.", jarPath, e);
        }
    }

    @NotNull
    public synchronized ExtensionMain loadExtensionMain() {
        try {
            // getResources also consults the parent loader, so service entries visible there count
            // toward the total as well as those in the added jars.
            final Iterable<Class<? extends ExtensionMain>> implementations = serviceLoader.load(ExtensionMain.class, this);

            if (Iterables.size(implementations) == 0) {
                throw new IllegalStateException("Extension contains no implementation of ExtensionMain.");
            } else if (Iterables.size(implementations) > 1) {
                throw new IllegalStateException("Extension contains more than one implementation of ExtensionMain.");
            }

            // The single class must be instantiable through a public no-argument constructor. The
            // catch blocks below turn each reflection or I/O failure into an IllegalStateException
            // that keeps the cause.
            return Iterables.get(implementations, 0).getConstructor().newInstance();

        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException("ExtensionMain Class was not found in classpath.", e);
        } catch (final NoSuchMethodException e) {
            throw new IllegalStateException("ExtensionMain does not have an empty default constructor.", e);
        } catch (final InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
            throw new IllegalStateException("ExtensionMain could not be instantiated.", e);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException("ExtensionMain: could not instantiate ExtensionMain. Default constructor must be public.", e);
        } catch (final IOException e) {
            throw new IllegalStateException("IOException during extension loading.", e);
        }
    }


}
