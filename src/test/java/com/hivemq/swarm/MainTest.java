/*
 * Runs Main with --help against a temporary swarm home and captures every root-logger event, to
 * check that help logs both the command-line options and the environment-variable table and that
 * main returns.
 */
package com.hivemq.swarm;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @TempDir
    Path home;

    @Test
    void helpLogsTheOptionsAndTheEnvironmentTableAndReturns() throws Exception {
        // Creates the five folders under the temporary home, the license folder included.
        for (final String name : List.of("config", "extensions", "scenario", "scenario-dependencies", "license")) {
            Files.createDirectory(home.resolve(name));
        }
        // Logback's root logger receives events from every logger, so a ListAppender attached here
        // catches whatever Main logs.
        final Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        final ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        root.addAppender(appender);
        // Points swarm.home at the temporary folder, with the value ending in "/".
        System.setProperty("swarm.home", home + "/");
        try {
            Main.main(new String[]{"--help"});
        } finally {
            // Cleared and detached even when main throws, so neither the property nor the appender
            // leaks into other tests in the same JVM.
            System.clearProperty("swarm.home");
            root.detachAppender(appender);
        }
        // Joins the formatted messages so one contains() check can span several log events.
        final String log = appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));

        assertTrue(log.contains("Command line configuration usage:"), log);
        assertTrue(log.contains("-S, --scenario-path"), log);
        assertTrue(log.contains("-te, --template-env"), log);
        // the first usage line ("Usage: <main class> [options]") is dropped
        assertFalse(log.contains("Usage: <main class>"), log);
        assertTrue(log.contains("Environment configuration usage:"), log);
        assertTrue(log.contains("SWARM_REST_LISTENER_{id}_HTTPS_TRUSTSTORE_PASSWORD"), log);
    }
}
