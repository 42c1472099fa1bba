package app.swarm;

import dagger.BindsInstance;
import dagger.Component;

import app.cli.CommandLineArgs;

import hsw.env.EnvReader;
import hsw.directory.ConfigDir;
import hsw.directory.DataDirectory;
import hsw.directory.ScenarioDirectory;
import hsw.directory.ExtensionDirectory;
import hsw.config.ConfigResolver;

import java.io.File;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton here means once per built component, not per JVM. Each builder yields an independent
 * graph. There are no modules, so every binding comes from Builder instances or injectable
 * constructors.
 */
@Singleton
@Component
public interface SwarmComponent {

    @NotNull
    ConfigResolver getSwarmCore();

    @Component.Builder
    interface Builder {
        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindSwarmSettings(@NotNull EnvReader swarmSettings);

        /**
         * The four File inputs differ only by qualifier. The qualifier alone decides which
         * dependency receives which file, so swapping qualifiers still compiles but rewires paths.
         */
        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindConfigFile(@ConfigDir @NotNull File configFile);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindDataDir(@ScenarioDirectory @NotNull File dataDir);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindScenarioFile(@ExtensionDirectory @NotNull File scenarioFile);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindLogDir(@DataDirectory @NotNull File logDir);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindCoreConfig(@NotNull CommandLineArgs coreConfig);

        @NotNull
        SwarmComponent build();
    }
}
