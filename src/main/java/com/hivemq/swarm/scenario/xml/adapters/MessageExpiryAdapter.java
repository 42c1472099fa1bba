/*
 * Reads a message-expiry duration string for JAXB and parses it with DurationFormatter. The value
 * is accepted only when its whole-second count fits an unsigned int. The parsed duration, not the
 * seconds, is returned.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import hsw.util.DurationFormatter;
import hsw.util.UnsignedRange;

import java.time.Duration;

import javax.xml.bind.UnmarshalException;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.NotImplementedException;
import org.jetbrains.annotations.NotNull;

public class MessageExpiryAdapter extends XmlAdapter<String, Long> {

    public MessageExpiryAdapter()
    {
    }

    public @NotNull Long parseMessageExpiry(final @NotNull String unmarshal) throws UnmarshalException {
        long duration = DurationFormatter.parseDuration(unmarshal);
        // This uses the same nanosecond reading and truncation as keep-alive. The bound is
        // 4294967295 seconds, roughly 136 years, so 4294967295.5 seconds passes and 4294967296
        // seconds throws UnmarshalException.
        if (UnsignedRange.fitsUnsignedInt(Duration.ofNanos(duration).toSeconds())) {
            return duration;
        } else {
            throw new UnmarshalException(
                "messageExpiry in seconds must not exceed the value range of unsigned int [0," +
                " 4294967295], but was '" + unmarshal + "'.");
            }
    }

    public @NotNull String formatMessageExpiry(final @NotNull Long marshal) {
        throw new NotImplementedException("implement");
    }

    @Override
    public @NotNull String marshal(final @NotNull Long v) {
        return formatMessageExpiry(v);
    }

    @Override
    public @NotNull Long unmarshal(final @NotNull String v) throws UnmarshalException {
        return parseMessageExpiry(v);
    }
}
