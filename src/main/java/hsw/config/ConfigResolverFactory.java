/*
 * Factory that produces `ConfigResolver` instances from one provider per constructor argument.
 * `create` wraps the six providers in a factory. `get` pulls a value from each provider at call
 * time and hands them to `newInstance`, which calls the constructor. The factory itself caches
 * nothing, so each `get` call yields a new resolver. The singleton scope is only recorded in
 * metadata.
 */
package hsw.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.config.CommandLineConfigSource;
import app.config.EnvironmentConfigSource;
import app.config.FileConfigSource;

import java.io.File;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({"com.hivemq.swarm.config.ioc.annotations.ScenarioDependenciesDirectory", "com.hivemq.swarm.config.ioc.annotations.ScenarioDirectory"})
@DaggerGenerated
public final class ConfigResolverFactory implements Factory<ConfigResolver> {
    // Providers are not queried here; they are queried only when `get` runs.
    private final Provider<CommandLineConfigSource> commandLineSourceProvider;

    private final Provider<EnvironmentConfigSource> environmentSourceProvider;

    private final Provider<FileConfigSource> fileSourceProvider;

    // Both directory providers have type `File`, so only their position tells them apart. Swapping
    // the arguments in `create` would silently swap the two directories.
    private final Provider<File> scenarioDependenciesDirectoryProvider;

    private final Provider<File> scenarioDirectoryProvider;

    private final Provider<ConfigValidator> validatorProvider;

    public ConfigResolverFactory(Provider<CommandLineConfigSource> commandLineSourceProvider,
                                 Provider<EnvironmentConfigSource> environmentSourceProvider,
                                 Provider<FileConfigSource> fileSourceProvider,
                                 Provider<File> scenarioDependenciesDirectoryProvider,
                                 Provider<File> scenarioDirectoryProvider,
                                 Provider<ConfigValidator> validatorProvider) {
        this.commandLineSourceProvider = commandLineSourceProvider;
        this.environmentSourceProvider = environmentSourceProvider;
        this.fileSourceProvider = fileSourceProvider;
        this.scenarioDependenciesDirectoryProvider = scenarioDependenciesDirectoryProvider;
        this.scenarioDirectoryProvider = scenarioDirectoryProvider;
        this.validatorProvider = validatorProvider;
    }

    // Calls each provider once per invocation, in the same order as the `ConfigResolver`
    // constructor parameters, then builds a new resolver.
    @Override
    public ConfigResolver get() {
        return newInstance(
                commandLineSourceProvider.get(),
                environmentSourceProvider.get(),
                fileSourceProvider.get(),
                scenarioDependenciesDirectoryProvider.get(),
                scenarioDirectoryProvider.get(),
                validatorProvider.get());
    }

    // Static entry point used for wiring; it performs no checks on the providers it receives.
    public static ConfigResolverFactory create(Provider<CommandLineConfigSource> commandLineSourceProvider,
                                               Provider<EnvironmentConfigSource> environmentSourceProvider,
                                               Provider<FileConfigSource> fileSourceProvider,
                                               Provider<File> scenarioDependenciesDirectoryProvider,
                                               Provider<File> scenarioDirectoryProvider,
                                               Provider<ConfigValidator> validatorProvider) {
        return new ConfigResolverFactory(commandLineSourceProvider, environmentSourceProvider, fileSourceProvider, scenarioDependenciesDirectoryProvider, scenarioDirectoryProvider, validatorProvider);
    }

    // Builds a resolver from ready values without providers. The two `File` arguments must stay in
    // this order because the compiler cannot detect a swap between them.
    public static ConfigResolver newInstance(CommandLineConfigSource commandLineSource,
                                             EnvironmentConfigSource environmentSource,
                                             FileConfigSource fileSource,
                                             File scenarioDependenciesDirectory,
                                             File scenarioDirectory,
                                             ConfigValidator validator) {
        return new ConfigResolver(
                commandLineSource,
                environmentSource,
                fileSource,
                scenarioDependenciesDirectory,
                scenarioDirectory,
                validator);
    }
}
