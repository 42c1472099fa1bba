package hsw.payload;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.hivemq.swarm.extension.sdk.ExtensionRegistry;
import com.mifmif.common.regex.Generex;

import app.pattern.PayloadGenerator;
import app.qualifier.SwarmInstanceScope;
import hsw.directory.DataDirectory;

import java.io.File;
import java.io.StringReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Creates PayloadSource objects for a given PayloadGenerator spec.
 * Additional implementations should implement PayloadSource so they hook into the existing system.
 */
@SwarmInstanceScope
public class PayloadGeneratorFactory {

    // Compiled mustache templates and Generex instances are cached by their pattern, so they are reused between payload sources.

    private final @NotNull LoadingCache<String, Mustache> mustacheCache;
    private final @NotNull LoadingCache<String, Generex> generexCache;
    private final @NotNull ExtensionRegistry extensionRegistry;
    private final @NotNull File dependenciesDir;

    @Inject
    public PayloadGeneratorFactory(@NotNull ExtensionRegistry extensionRegistry, @DataDirectory @NotNull File dependenciesDir){
        this.extensionRegistry = extensionRegistry;
        this.dependenciesDir = dependenciesDir;
        var mustacheFactory = new DefaultMustacheFactory();
        // Up to 100 compiled templates are kept, each dropped 10 minutes after last use and
        // recompiled on the next request.
        this.mustacheCache = CacheBuilder.newBuilder()
                //Supply a loader that compiles the pattern if required.
                .maximumSize(100)
                .expireAfterAccess(10, TimeUnit.MINUTES)
                .build(new CacheLoader<String, Mustache>() {
                    public @NotNull Mustache compile(@NotNull String pattern){
                        // Every template gets the same name; its source always comes from the
                        // reader.
                        return mustacheFactory.compile(new StringReader(pattern), "pattern");
                    }

                    @Override
                    public @NotNull Mustache load(@NotNull String key) {
                        return compile(key);
                    }
                });
        // A Generex is shared by every payload source with the same pattern; each
        // RegexPayloadGenerator takes its own iterator from it.
        this.generexCache = CacheBuilder.newBuilder()
                .maximumSize(100)
                .expireAfterAccess(10, TimeUnit.MINUTES)
                .build(new CacheLoader<String, Generex>() {
                    public @NotNull Generex createGenerex(@NotNull String pattern){
                        return new Generex(pattern);
                    }

                    @Override
                    public @NotNull Generex load(@NotNull String key) {
                        return createGenerex(key);
                    }
                });
    }

    /**
     * Attempts to create a PayloadSource object based on a PayloadGenerator spec.
     * The existing generators are checked if the name matches the given name in the PayloadGenerator, else the registry is checked for custom extensions.
     * Custom extensions are wrapped in an ExtensionPayloadGenerator.
     * @param generatorConfig Scenario spec for this generator
     * @return A PayloadSource that will generate payloads.
     */
    public @NotNull PayloadSource create(@NotNull PayloadGenerator generatorConfig, int clientOffset, @NotNull String clientId) {
        // Called once per client, so caching keeps the compile cost to once per pattern.
        var payloadStr = generatorConfig.getPayload();
        var type = generatorConfig.getType();
        // Built-in type names are checked first, so an extension registered as random, regex,
        // mustache or static is never used. A null type falls through to the registry lookup.
        if (PayloadGenerator.RANDOM.equals(type)) return new RandomPayloadGenerator(clientOffset, payloadStr);
        else if (PayloadGenerator.REGEX.equals(type)) {
            var generex = getGenerex(payloadStr);
            return new RegexPayloadGenerator(clientOffset, generex);
        } else if (PayloadGenerator.MUSTACHE.equals(type)) {
            var mustache = getMustache(payloadStr);
            // Mustache templates receive the client id, while random and regex sources receive the
            // client offset.
            return new MustachePayloadGenerator(clientId, mustache);
        } else if (PayloadGenerator.STATIC.equals(type)){
            return new StaticPayloadGenerator(payloadStr);
        } else {
            com.hivemq.swarm.extension.sdk.generators.PayloadGenerator extension = extensionRegistry.getPayloadGenerator(type);
            if (extension != null) {
                return new ExtensionPayloadGenerator(extension, dependenciesDir, clientOffset, clientId);
            } else {
                // An unknown type fails when the source is created, not when the first message is
                // published.
                throw new IllegalStateException("No PayloadGenerator with key '" + type + "' registered");
            }
        }
    }

    private @NotNull Mustache getMustache(@NotNull String pattern){
        try {
            // Checked loader exceptions arrive wrapped in ExecutionException; unchecked ones, such
            // as a template parse error, surface as UncheckedExecutionException.
            return mustacheCache.get(pattern);
        } catch (ExecutionException e) {
            throw new RuntimeException("Failed executing mustache cache get", e);
        }
    }

    private @NotNull Generex getGenerex(@NotNull String pattern){
        try {
            return generexCache.get(pattern);
        } catch (ExecutionException e) {
            throw new RuntimeException("Failed executing mustache cache get", e);
        }
    }

}
