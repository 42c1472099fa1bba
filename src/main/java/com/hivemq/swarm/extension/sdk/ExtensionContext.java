package com.hivemq.swarm.extension.sdk;

import com.codahale.metrics.MetricRegistry;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What the agent hands to an extension's entry point.
 */
public interface ExtensionContext {

    @NotNull ExtensionRegistry getExtensionRegistry();

    /**
     * The scenario-dependencies directory of the swarm home.
     */
    @NotNull File getScenarioDependencies();

    @NotNull MetricRegistry getMetricRegistry();
}
