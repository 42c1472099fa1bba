/*
 * JAXB binding of one InfluxDB tag: a key and value pair, both read from required child elements.
 */
package com.hivemq.swarm.config.remote.xml.metrics;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.jetbrains.annotations.NotNull;

/**
 * Neither string has an initialiser. Unmarshalling sets them by field access, which is why the
 * not-null warning is suppressed.
 */
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlAccessorType(XmlAccessType.NONE)
public class InfluxDBTagEntity {

    @XmlElement(name = "key", required = true)
    private @NotNull
    String key;

    @XmlElement(name = "value", required = true)
    private @NotNull
    String value;

    public @NotNull String getKey() {
        return this.key;
    }

    public @NotNull String getValue() {
        return this.value;
    }
}
