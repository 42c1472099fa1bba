/*
 * Dagger factory that builds ScenarioReader instances from a provider of CommandLineArgs.
 */
package com.hivemq.swarm.scenario.xml;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.cli.CommandLineArgs;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ScenarioReader_Factory implements Factory<ScenarioReader> {
    private final Provider<CommandLineArgs> commandLineArgsProvider;

    public ScenarioReader_Factory(Provider<CommandLineArgs> commandLineArgsProvider) {
        this.commandLineArgsProvider = commandLineArgsProvider;
    }

    @Override
    public ScenarioReader get() {
        // Each call fetches CommandLineArgs from the provider and builds a fresh reader, so
        // nothing is cached here and every reader loads its own template variables.
        return newInstance(commandLineArgsProvider.get());
    }

    public static ScenarioReader_Factory create(Provider<CommandLineArgs> commandLineArgsProvider) {
        return new ScenarioReader_Factory(commandLineArgsProvider);
    }

    // Static path for callers that already hold the arguments and need no provider.
    public static ScenarioReader newInstance(CommandLineArgs commandLineArgs) {
        return new ScenarioReader(commandLineArgs);
    }
}
