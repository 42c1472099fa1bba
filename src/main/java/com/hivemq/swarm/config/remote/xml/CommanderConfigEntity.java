/*
 * Binds the commander element of the XML configuration to Java fields: the remote agent list, the
 * connect retry interval, the connect attempt count and the commander mode. The field initializers
 * provide the defaults that remain when an element is absent.
 */
package com.hivemq.swarm.config.remote.xml;

import com.hivemq.swarm.config.remote.xml.commander.RemoteAgentEntity;
import com.hivemq.swarm.config.remote.xml.commander.RemoteAgentsEntity;
import com.hivemq.swarm.scenario.xml.adapters.CommanderModeAdapter;
import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;

import commander.CommanderMode;
import app.commander2.CommanderConfig;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * With accessor type NONE, only the annotated fields below are read from XML.
 */
@XmlRootElement(name = "commander")
@XmlAccessorType(XmlAccessType.NONE)
public class CommanderConfigEntity {


    @XmlElementRef
    private @NotNull RemoteAgentsEntity remoteAgents = new RemoteAgentsEntity();

    /**
     * DurationAdapter converts the interval text into a Long. If the element is missing, the
     * CommanderConfig default stays.
     */
    @XmlElement(name = "connectRetryInterval")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long connectRetryInterval = CommanderConfig.DEFAULT_TIMEOUT;

    @XmlElement(name = "connectAttempts")
    private int connectAttempts = CommanderConfig.DEFAULT_RETRIES;

    @XmlElement(name = "mode")
    @XmlJavaTypeAdapter(CommanderModeAdapter.class)
    private @NotNull CommanderMode mode = CommanderMode.NORMAL;


    /**
     * Delegates to the wrapper entity, which holds the agent list read through the element
     * reference.
     */
    public @NotNull List<RemoteAgentEntity> getRemoteAgents() {
        return remoteAgents.getRemoteAgents();
    }

    public long getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public int getConnectAttempts() {
        return connectAttempts;
    }

    public @NotNull CommanderMode getMode() {
        return mode;
    }
}
