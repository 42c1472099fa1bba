package com.hivemq.swarm.extension.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point of an extension jar. The jar names its implementation in
 * META-INF/services/com.hivemq.swarm.extension.sdk.ExtensionMain; the class needs a public no-argument
 * constructor.
 */
public interface ExtensionMain {

    /**
     * Called once per agent start, before any scenario runs.
     */
    void extensionMain(@NotNull ExtensionContext context);
}
