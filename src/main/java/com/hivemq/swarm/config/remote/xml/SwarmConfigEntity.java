/*
 * JAXB root of the swarm configuration. Each section is bound through XmlElementRef, so its
 * element name comes from the referenced class's own XmlRootElement, such as agent or rest. The
 * getters hand back the unmarshalled section objects directly.
 */
package com.hivemq.swarm.config.remote.xml;

import com.hivemq.swarm.config.remote.xml.metrics.MetricsConfigEntity;
import com.hivemq.swarm.config.remote.xml.rest.RestConfigEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.Nullable;

/**
 * The root of config.xml. Each section is optional and stays null when its element is absent.
 */
@XmlRootElement(name = "swarm")
@XmlAccessorType(XmlAccessType.NONE)
public class SwarmConfigEntity {

    /**
     * Because this is an element reference, renaming this field has no effect on the XML. The tag
     * is taken from the section class.
     */
    @XmlElementRef(required = false)
    private @Nullable CommanderConfigEntity commander = null;

    @XmlElementRef(required = false)
    private @Nullable AgentConfigEntity agent = null;

    @XmlElementRef(required = false)
    private @Nullable RestConfigEntity rest = null;

    @XmlElementRef(required = false)
    private @Nullable MetricsConfigEntity metrics = null;

    /**
     * Callers must null-check every getter, since a file may hold any subset of the sections.
     */
    public @Nullable CommanderConfigEntity getCommander() {
        return commander;
    }

    public @Nullable AgentConfigEntity getAgent() {
        return agent;
    }

    public @Nullable RestConfigEntity getRest() {
        return rest;
    }

    public @Nullable MetricsConfigEntity getMetrics() {
        return metrics;
    }
}
