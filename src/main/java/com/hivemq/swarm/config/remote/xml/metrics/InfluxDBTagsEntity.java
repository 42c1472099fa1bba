/*
 * JAXB binding of the tags element. It collects each tag child into one list of InfluxDBTagEntity,
 * in document order.
 */
package com.hivemq.swarm.config.remote.xml.metrics;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * The InfluxDB tags; the list starts empty, so a missing tags element means no tags.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "tags")
public class InfluxDBTagsEntity {

    /**
     * Returns a new, empty holder, the same as calling the implicit constructor.
     */
    public static @NotNull
    InfluxDBTagsEntity create() {
        return new InfluxDBTagsEntity();
    }

    /**
     * Initialised to an empty list so getTags never has to null-check.
     */
    @XmlElement(name = "tag")
    private @NotNull
    List<InfluxDBTagEntity> tags = new LinkedList<>();

    public @NotNull List<InfluxDBTagEntity> getTags() {
        return this.tags;
    }
}
