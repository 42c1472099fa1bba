/*
 * Base JAXB binding for a broker definition, reading its id, address and transport from XML. The
 * id is registered with XmlID, so command elements such as connect can refer to brokers by id
 * through an IDREF attribute and receive the resolved object.
 */
package com.hivemq.swarm.scenario.xml.broker;

import com.hivemq.swarm.scenario.xml.adapters.TransportAdapter;

import hsw.lifecycle.Broker;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Only annotated fields are bound. Subclasses supply the port.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class BrokerEntity {

    @XmlID
    @XmlAttribute(name = "id", required = true)
    private @NotNull String brokerId;

    @XmlElement(name = "address", required = true)
    private @NotNull String address;

    /**
     * When the transport element is missing, the initialiser keeps TCP. A present element goes
     * through TransportAdapter, which rejects anything but the exact text TCP or TLS.
     */
    @XmlElement(name = "transport", defaultValue = "TCP")
    @XmlJavaTypeAdapter(TransportAdapter.class)
    private @NotNull Broker.Transport transport = Broker.Transport.TCP;

    public @NotNull String getBrokerId() {
        return brokerId;
    }

    public @NotNull String getAddress() {
        return address;
    }

    public @NotNull Broker.Transport getTransport() {
        return transport;
    }

    public abstract int getPort();

    public abstract void setPort(final int port);
}
