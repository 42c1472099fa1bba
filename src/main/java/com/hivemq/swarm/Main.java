/*
 * Starts a swarm process: it prints a banner and the version, resolves the home directory, and
 * checks that five required subdirectories exist. It then parses the command line and builds a
 * config resolver and a license loader from those directories and the process environment. Unless
 * help was requested, the resolved runtime configuration is handed to SwarmRunner, and the main
 * thread blocks on its start future. A missing directory, a configuration or scenario error, or a
 * startup failure is logged and ends the JVM with exit code 1.
 */
package com.hivemq.swarm;

import com.beust.jcommander.JCommander;
import com.hivemq.swarm.scenario.xml.InvalidScenarioException;

import app.cli.CommandLineArgs;
import hsw.config.ConfigException;
import hsw.config.ConfigResolver;
import hsw.config.RuntimeConfiguration;
import licensing.ioc.DaggerLicensingComponent;
import licensing.ioc.LicenseLoader;
import app.swarm.SwarmComponents;
import hsw.util.ConfigDirectory;
import hsw.env.EnvReader;
import hsw.util.PropertyReader;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main entry point of HiveMQ Swarm.
 */
public class Main {

    private final static @NotNull Logger log = LoggerFactory.getLogger(Main.class);

    @SneakyThrows
    public static void main(final @NotNull String[] args) {
        printStartMessage();

        // The home string is prepended to each directory name with no separator added, so a home
        // of "/opt/swarm/" yields "/opt/swarm/config", and the default empty home yields paths
        // relative to the working directory.
        final String homeDirectory = getHome();
        final File configDirectory = new File(homeDirectory + "config");
        final File extensionsDirectory = new File(homeDirectory + "extensions");
        final File scenarioDirectory = new File(homeDirectory + "scenario");
        final File scenarioDependenciesDirectory = new File(homeDirectory + "scenario-dependencies");
        final File licenseDirectory = new File(homeDirectory + "license");

        //check configuration directory
        if (!configDirectory.exists()) {
            // Each of the five directory checks exits on the first problem, so once one directory
            // fails the later ones are not checked.
            log.error("The configuration directory " + configDirectory.getAbsolutePath() + " does not exist.");
            System.exit(1);
            return;
        } else if (!configDirectory.isDirectory()) {
            log.error("The configuration directory " + configDirectory.getAbsolutePath() + " is not a directory.");
            System.exit(1);
            return;
        }

        //check extensions directory
        if (!extensionsDirectory.exists()) {
            log.error("The extensions directory " + extensionsDirectory.getAbsolutePath() + " does not exist.");
            System.exit(1);
            return;
        } else if (!extensionsDirectory.isDirectory()) {
            log.error("The extensions directory " + extensionsDirectory.getAbsolutePath() + " is not a directory.");
            System.exit(1);
            return;
        }

        //check scenario directory
        if (!scenarioDirectory.exists()) {
            log.error("The scenario directory " + scenarioDirectory.getAbsolutePath() + " does not exist.");
            System.exit(1);
            return;
        } else if (!scenarioDirectory.isDirectory()) {
            log.error("The scenario directory " + scenarioDirectory.getAbsolutePath() + " is not a directory.");
            System.exit(1);
            return;
        }

        //check scenario-dependencies directory
        if (!scenarioDependenciesDirectory.exists()) {
            log.error("The scenario-dependencies directory " +
                              scenarioDependenciesDirectory.getAbsolutePath() +
                              " does not exist.");
            System.exit(1);
            return;
        } else if (!scenarioDependenciesDirectory.isDirectory()) {
            log.error(
                    "The scenario-dependencies directory " + scenarioDependenciesDirectory.getAbsolutePath() + " is not a directory.");
            System.exit(1);
            return;
        }

        //check license directory
        if (!licenseDirectory.exists()) {
            log.error("The license directory " + licenseDirectory.getAbsolutePath() + " does not exist.");
            System.exit(1);
            return;
        } else if (!licenseDirectory.isDirectory()) {
            log.error("The license directory " + licenseDirectory.getAbsolutePath() + " is not a directory.");
            System.exit(1);
            return;
        }

        // Every directory was verified above, so prepare only ever receives an existing directory.
        ConfigDirectory.prepare(configDirectory);

        // Environment lookups, both for the whole map and for single names, go through a provider
        // backed by System.getenv. The same reader is shared by the swarm components and the
        // licensing component.
        final EnvReader envReader = new EnvReader(new EnvReader.Provider() {
            @Override
            public @NotNull Map<String, String> getEnvironment() {
                return System.getenv();
            }

            @Override
            public @Nullable String getEnv(final @NotNull String name) {
                return System.getenv(name);
            }
        });

        final CommandLineArgs commandLineArgs = new CommandLineArgs();
        final JCommander jCommander = JCommander.newBuilder().addObject(commandLineArgs).build();
        // Arguments are parsed before any component is built, because the parsed object is bound
        // into the swarm components and later passed to SwarmRunner.
        jCommander.parse(args);
        // The usage text is rendered from the same parser and stored on the arguments object as
        // its usage.
        final StringBuilder usage = new StringBuilder();
        jCommander.getUsageFormatter().usage(usage);
        commandLineArgs.setUsage(usage.toString());

        // Building the resolver does not yet produce a configuration. That happens in resolve()
        // inside the try block below, so its ConfigException is reported there.
        final ConfigResolver configResolver = SwarmComponents.newSwarmComponentBuilder().bindEnvReader(envReader)
                .bindConfigDirectory(configDirectory)
                .bindExtensionDirectory(extensionsDirectory)
                .bindScenarioDirectory(scenarioDirectory)
                .bindScenarioDependenciesDirectory(scenarioDependenciesDirectory)
                .bindCommandLineArgs(commandLineArgs).build().getConfigResolver();

        // The license loader is built before the help check but is only used once the runner is
        // built.
        final LicenseLoader licenseLoader =
                DaggerLicensingComponent.builder().withLicenseDirectory(licenseDirectory).withEnvReader(envReader).build().getLicenseLoader();

        // With the help flag the process ends here without starting anything. releaseSources is
        // called first because the resolver was already built.
        if (commandLineArgs.isHelp()) {
            configResolver.releaseSources();
            return;
        }

        try {
            // resolve() and the builder may throw ConfigException or InvalidScenarioException
            // synchronously. Failures during startup arrive instead as an ExecutionException from
            // get(), which blocks main until the start future completes.
            final RuntimeConfiguration config = configResolver.resolve();
            SwarmRunner.builder()
                    .setConfig(config)
                    .setLicense(licenseLoader)
                    .setCommandLineConfig(commandLineArgs)
                    .build()
                    .start()
                    .get();
        } catch (final ConfigException e) {
            log.error("Cannot configure the HiveMQ Swarm instance because of the following errors: {}",
                    concatMessageStrings(e.getMessages()));
            System.exit(1);
        } catch (final InvalidScenarioException e) {
            log.error("Cannot execute the HiveMQ Swarm scenario because of the following errors: {}",
                    concatMessageStrings(e.getMessages()));
            System.exit(1);
        } catch (final ExecutionException e) {
            //catch a scenario exception if it happens on commander
            if (e.getCause() instanceof InvalidScenarioException) {
                final InvalidScenarioException invalidScenarioException = (InvalidScenarioException) e.getCause();
                log.error("Cannot execute the HiveMQ Swarm scenario because of the following errors: {}",
                        concatMessageStrings(invalidScenarioException.getMessages()));
            } else {
                // Any other cause, including a ConfigException raised inside the start future, is
                // logged with its stack trace under a generic message.
                log.error("Cannot start HiveMQ Swarm.", e.getCause());
            }
            System.exit(1);
        }
    }

    /**
     * Reads the swarm.home system property. When it is unset, this returns an empty string so
     * every directory in main resolves against the current working directory.
     */
    private static @NotNull String getHome() {
        final String property = System.getProperty("swarm.home");
        if (property != null) {
            log.debug("The home directory is: {}", property);
            return property;
        } else {
            log.debug(
                    "The home directory could not be discovered with the property 'swarm.home'. Defaulting to the current working directory.");
            return "";
        }
    }

    /**
     * Prints a fixed text banner to standard output, then logs the version value that
     * PropertyReader looks up under the key hivemq-swarm.version for SwarmRunner.
     */
    private static void printStartMessage() {
        System.out.println("-------------------------------------------------------------------------\n");
        System.out.println("  _   _ _           __  __  ___     \n" +
                                   " | | | (_)_   _____|  \\/  |/ _ \\    \n" +
                                   " | |_| | \\ \\ / / _ \\ |\\/| | | | |   \n" +
                                   " |  _  | |\\ V /  __/ |  | | |_| |   \n" +
                                   " |_|_|_|_| \\_/ \\___|_|  |_|\\__\\_\\   \n" +
                                   " / ___|_      ____ _ _ __ _ __ ___  \n" +
                                   " \\___ \\ \\ /\\ / / _` | '__| '_ ` _ \\ \n" +
                                   "  ___) \\ V  V / (_| | |  | | | | | |\n" +
                                   " |____/ \\_/\\_/ \\__,_|_|  |_| |_| |_|\n");
        System.out.println("-------------------------------------------------------------------------");



        final String version = PropertyReader.read(SwarmRunner.class, "hivemq-swarm.version");
        log.info("HiveMQ Swarm Version: {}", version);
    }

    /**
     * Turns a list of error messages into one string with each entry on its own indented,
     * dash-prefixed line; for example ["a", "b"] gives "\n\t- a\n\t- b". An empty list gives an
     * empty string, and the leading newline puts the first entry below the log message.
     */
    private static @NotNull String concatMessageStrings(final @NotNull List<String> messages) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (final String message : messages) {
            stringBuilder.append("\n\t- ").append(message);
        }
        return stringBuilder.toString();
    }
}
