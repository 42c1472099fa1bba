/*
 * Declares the singleton graph that yields the ConfigResolver: the caller binds an environment
 * reader, four directories and the command-line arguments, calls build, then asks for the
 * resolver.
 */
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

@Singleton
@Component
public interface SwarmComponent {

    /**
     * Returns the same resolver on each call to one component, because the component is Singleton.
     */
    @NotNull
    ConfigResolver getConfigResolver();

    @Component.Builder
    interface Builder {
        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindEnvReader(@NotNull EnvReader envReader);

        /**
         * All four directories share the File type, so only their qualifiers tell them apart.
         * Swapping qualifiers would silently bind the wrong directory.
         */
        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindConfigDirectory(@ConfigDir @NotNull File configDirectory);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindScenarioDirectory(@ScenarioDirectory @NotNull File scenarioDirectory);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindExtensionDirectory(@ExtensionDirectory @NotNull File extensionDirectory);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindScenarioDependenciesDirectory(@DataDirectory @NotNull File scenarioDependenciesDirectory);

        @BindsInstance
        @NotNull
        SwarmComponent.Builder bindCommandLineArgs(@NotNull CommandLineArgs commandLineArgs);

        @NotNull
        SwarmComponent build();
    }
}
