/*
 * Extends the commons-lang3 `StringUtils`, so all its static helpers are reachable through this
 * class, and adds UTF-8 decoding of byte arrays.
 */
package com.hivemq.swarm.scenario.xml.velocity;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static String toUtf8String(final @NotNull byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
