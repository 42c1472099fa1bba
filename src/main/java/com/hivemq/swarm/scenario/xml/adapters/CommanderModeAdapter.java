/*
 * Converts commander mode text in scenario XML to and from the CommanderMode enum for JAXB;
 * unmarshal delegates to parseMode and marshal to formatMode. Parsing ignores case, so "REST" and
 * "Rest" both yield REST, while formatting always writes the lowercase constants below.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import commander.CommanderMode;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

public class CommanderModeAdapter extends XmlAdapter<String, CommanderMode> {

    /**
     * Both directions share these literals, so changing one changes what is accepted and what is
     * written.
     */
    private static final @NotNull String normalValue = "normal";
    private static final @NotNull String restValue = "rest";

    public CommanderModeAdapter()
    {}

    public @NotNull CommanderMode parseMode(final @NotNull String unmarshal) {

        if (normalValue.equalsIgnoreCase(unmarshal)) {
            return CommanderMode.NORMAL;
        }
        else if (restValue.equalsIgnoreCase(unmarshal)) {
            return CommanderMode.REST;
        }
        else {
            // Any other text, including an empty string, is rejected rather than given a default.
            throw new IllegalArgumentException("Unknown commander mode " + unmarshal);
        }

    }

    public @NotNull String formatMode(final @NotNull CommanderMode marshal) {
        if (marshal.equals(CommanderMode.NORMAL)) {
            return normalValue;
        }
        else if (marshal.equals(CommanderMode.REST)) {
            return restValue;
        }
        else {
            throw new IllegalArgumentException("Unknown commander mode " + marshal);
        }
    }


    @Override
    public @NotNull String marshal(final @NotNull CommanderMode v) {
        return formatMode(v);
    }

    @Override
    public @NotNull CommanderMode unmarshal(final @NotNull String v) {
        return parseMode(v);
    }
}
