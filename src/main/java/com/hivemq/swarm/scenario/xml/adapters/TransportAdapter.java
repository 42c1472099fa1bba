/*
 * Converts the broker transport between XML text and Broker.Transport for JAXB. Parsing accepts
 * only the exact uppercase names TLS and TCP and throws XMLParseException otherwise. Formatting
 * writes the enum constant's name, so TLS and TCP round-trip to the same text.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import hsw.lifecycle.Broker;

import javax.management.modelmbean.XMLParseException;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jetbrains.annotations.NotNull;

public class TransportAdapter extends XmlAdapter<String, Broker.Transport> {

    public @NotNull Broker.Transport parseTransport(final @NotNull String unmarshal) throws XMLParseException {
        // Comparing from the literal side means null input reaches the XMLParseException instead
        // of throwing NullPointerException.
        if ("TLS".equals(unmarshal)) {
            return Broker.Transport.TLS;
        }
        else if ("TCP".equals(unmarshal)) {
            return Broker.Transport.TCP;
        }
        else
        {
            throw new XMLParseException("Unknown transport (" + unmarshal + ") is given.");
        }
    }
    
    public @NotNull String formatTransport(@NotNull Broker.Transport marshal) {
        return marshal.name();
    }

    @Override
    public @NotNull String marshal(final @NotNull Broker.Transport v) {
        return formatTransport(v);
    }

    @Override
    public @NotNull Broker.Transport unmarshal(final @NotNull String v) throws XMLParseException {
        return parseTransport(v);
    }
}
