/*
 * Splits an XML text value into whitespace-separated tokens for JAXB.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.NotImplementedException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringListAdapter extends XmlAdapter<String, List<String>> {

    public StringListAdapter()
    {
    }

    public @NotNull
    List<String> parseStringList(final @Nullable String unmarshal) {
        // Null, empty or all-whitespace input gives an empty immutable list instead of a list
        // holding one empty string.
        if (unmarshal == null || unmarshal.isBlank()) {
            return List.of();
        }
        // Trimming first stops split from producing a leading empty token, so "  a  b " becomes
        // [a, b]. The result is a fixed-size list backed by the split array.
        return Arrays.asList(unmarshal.trim().split("\\s+"));
    }

    public @NotNull String formatStringList(final @Nullable List<String> marshal) {
        throw new NotImplementedException();
    }

    @Override
    public @NotNull String marshal(final @Nullable List<String> v) {
        return formatStringList(v);
    }

    @Override
    public @NotNull List<String> unmarshal(final @Nullable String v) {
        return parseStringList(v);
    }
}
