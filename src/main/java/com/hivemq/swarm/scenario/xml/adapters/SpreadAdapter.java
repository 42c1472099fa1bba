/*
 * Maps the spread attribute between XML text and CurveType for JAXB, recognising only "none" and
 * "linear". Unlike the commander mode adapter, matching is case-sensitive, so "Linear" or "NONE"
 * is rejected with IllegalArgumentException.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import app.curve.CurveType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

public class SpreadAdapter extends XmlAdapter<String, CurveType> {

    private final static String noneValue = "none";
    private final static String linearValue = "linear";

    public SpreadAdapter()
    {
    }

    public @NotNull
    CurveType parseSpread(final @NotNull String unmarshal) {
        // Calling equals on the input means a null value fails with NullPointerException rather
        // than the message below.
        if (unmarshal.equals(noneValue)) {
            return CurveType.NONE;
        }
        else if (unmarshal.equals(linearValue)) {
            return CurveType.LINEAR;
        }
        else
        {
            throw new IllegalArgumentException("Unknown spread type " + unmarshal);
        }
    }

    public @NotNull String formatSpread(final @NotNull CurveType marshal) {
        // Only NONE and LINEAR can be written back. A new CurveType constant needs a branch here
        // and in parseSpread, or it throws in both directions.
        if (marshal.equals(CurveType.NONE)) {
            return noneValue;
        }
        else if (marshal.equals(CurveType.LINEAR)) {
            return linearValue;
        }
        else {
            throw new IllegalArgumentException("Unknown spread type " + marshal);
        }
    }

    @Override
    public @NotNull String marshal(final @NotNull CurveType v) {
        return formatSpread(v);
    }

    @Override
    public @NotNull CurveType unmarshal(final @NotNull String v) {
        return parseSpread(v);
    }
}
