/*
 * JAXB binding of the agents element. Each repeated agent child becomes one RemoteAgentEntity in a
 * single list, kept in document order.
 */
package com.hivemq.swarm.config.remote.xml.commander;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * The agents a commander connects to. Without an agents element the list stays empty.
 */
@XmlRootElement(name = "agents")
@XmlAccessorType(XmlAccessType.NONE)
public class RemoteAgentsEntity {

    /**
     * The field is initialised here, so the getter returns a list even before or without
     * unmarshalling.
     */
    @XmlElement(name = "agent")
    private @NotNull List<RemoteAgentEntity> remoteAgents = new LinkedList<>();

    /**
     * JAXB creates the object through this no-argument constructor before filling its field.
     */
    public RemoteAgentsEntity() {
    }

    public @NotNull List<RemoteAgentEntity> getRemoteAgents() {
        return remoteAgents;
    }
}
