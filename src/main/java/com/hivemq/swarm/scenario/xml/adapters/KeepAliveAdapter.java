/*
 * Reads a keep-alive duration string for JAXB and parses it with DurationFormatter. The value is
 * accepted only when its whole-second count fits an unsigned short. The returned Long is the
 * parsed duration itself, not the seconds, so callers keep the parser's resolution.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import hsw.util.DurationFormatter;
import hsw.util.UnsignedRange;

import java.time.Duration;

import javax.xml.bind.UnmarshalException;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.NotImplementedException;
import org.jetbrains.annotations.NotNull;

public class KeepAliveAdapter extends XmlAdapter<String, Long> {

    public KeepAliveAdapter()
    {
    }

    public @NotNull Long parseKeepAlive(final @NotNull String unmarshal) throws UnmarshalException {
        long duration = DurationFormatter.parseDuration(unmarshal);
        // The parsed value is read as nanoseconds, and toSeconds truncates. For example, 65535.9
        // seconds passes as 65535, while 65536 seconds is rejected with the message below.
        if (UnsignedRange.fitsUnsignedShort(Duration.ofNanos(duration).toSeconds())) {
            return duration;
        } else {
            throw new UnmarshalException(
                "keepAlive in seconds must not exceed the value range of unsigned short [0," +
                " 65535], but was '" + unmarshal + "'.");
            }
    }

    public @NotNull String formatKeepAlive(final @NotNull Long marshal) {
        throw new NotImplementedException("implement");
    }

    @Override
    public @NotNull String marshal(final @NotNull Long v) {
        return formatKeepAlive(v);
    }

    @Override
    public @NotNull Long unmarshal(final @NotNull String v) throws UnmarshalException {
        return parseKeepAlive(v);
    }
}
