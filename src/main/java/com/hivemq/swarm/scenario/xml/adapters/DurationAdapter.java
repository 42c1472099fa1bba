/*
 * Lets JAXB read a duration string into a Long through DurationFormatter.parseDuration. This is
 * the same parser the entity defaults use, so a default and an equal XML value give the same
 * number.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import hsw.util.DurationFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

public class DurationAdapter extends XmlAdapter<String, Long> {

    public DurationAdapter()
    {
    }

    public @NotNull Long parseDuration(final @NotNull String unmarshal) {
        // No range or sign check happens here; the parser's result is passed through unchanged.
        return DurationFormatter.parseDuration(unmarshal);
    }

    public @NotNull String formatDuration(final @NotNull Long marshal) {
        return "undefined";
    }

    @Override
    public @NotNull String marshal(final @NotNull Long v) {
        return formatDuration(v);
    }

    @Override
    public @NotNull Long unmarshal(final @NotNull String v) {
        return parseDuration(v);
    }
}
