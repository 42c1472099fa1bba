/*
 * Lets JAXB turn a rate string into a Long through DurationFormatter.parseRate. Fields using this
 * adapter keep their -1 initialiser when the attribute is absent, because JAXB only calls the
 * adapter for a value that is present.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import hsw.util.DurationFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

public class RateAdapter extends XmlAdapter<String, Long> {

    public RateAdapter()
    {
    }

    public @NotNull Long parseRate(final @NotNull String unmarshal) {
        return DurationFormatter.parseRate(unmarshal);
    }

    public @NotNull String formatRate(final @NotNull Long marshal) {
        return "undefined";
    }

    @Override
    public @NotNull String marshal(final @NotNull Long v) {
        return formatRate(v);
    }

    @Override
    public @NotNull Long unmarshal(final @NotNull String v) {
        return parseRate(v);
    }
}
