/*
 * Binds the disconnect method attribute from XML text to a DisconnectMethod for JAXB. unmarshal
 * passes the text through parseMethod, which leaves the label lookup and any handling of unknown
 * labels to DisconnectMethod.fromLabel.
 */
package com.hivemq.swarm.scenario.xml.adapters;

import app.scenario.action.DisconnectMethod;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.NotImplementedException;
import org.jetbrains.annotations.NotNull;

public class DisconnectMethodAdapter extends XmlAdapter<String, DisconnectMethod> {

    public DisconnectMethodAdapter()
    {}

    public @NotNull DisconnectMethod parseMethod(final @NotNull String unmarshal) {
        // Case handling and the result for an unrecognised label are decided entirely by
        // fromLabel.
        return DisconnectMethod.fromLabel(unmarshal);
    }


    public @NotNull String formatMethod(final @NotNull DisconnectMethod marshal) {
        throw new NotImplementedException();
    }

    @Override
    public @NotNull String marshal(final @NotNull DisconnectMethod v) {
        return formatMethod(v);
    }

    @Override
    public @NotNull DisconnectMethod unmarshal(final @NotNull String v) {
        return parseMethod(v);
    }
}
