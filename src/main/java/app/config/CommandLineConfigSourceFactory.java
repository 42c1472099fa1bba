/*
 * Dagger factory for CommandLineConfigSource. On each call, get takes an args object and a
 * scenario reader from their providers and passes them to newInstance, which calls the injected
 * constructor. The metadata annotations record the singleton scope, but the factory itself builds
 * a new instance on every get.
 */
package app.config;

import app.cli.CommandLineArgs;

import com.hivemq.swarm.scenario.xml.ScenarioReader;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommandLineConfigSourceFactory implements Factory<CommandLineConfigSource> {
    private final Provider<CommandLineArgs> argsProvider;

    private final Provider<ScenarioReader> scenarioReaderProvider;

    public CommandLineConfigSourceFactory(Provider<CommandLineArgs> argsProvider,
                                          Provider<ScenarioReader> scenarioReaderProvider) {
        this.argsProvider = argsProvider;
        this.scenarioReaderProvider = scenarioReaderProvider;
    }

    @Override
    public CommandLineConfigSource get() {
        return newInstance(argsProvider.get(), scenarioReaderProvider.get());
    }

    /**
     * create and newInstance are static, so callers can build the factory, or the source directly,
     * without having a factory instance.
     */
    public static CommandLineConfigSourceFactory create(Provider<CommandLineArgs> argsProvider,
                                                        Provider<ScenarioReader> scenarioReaderProvider) {
        return new CommandLineConfigSourceFactory(argsProvider, scenarioReaderProvider);
    }

    public static CommandLineConfigSource newInstance(CommandLineArgs args,
                                                      ScenarioReader scenarioReader) {
        return new CommandLineConfigSource(args, scenarioReader);
    }
}
