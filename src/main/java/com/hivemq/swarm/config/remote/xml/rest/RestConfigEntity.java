package com.hivemq.swarm.config.remote.xml.rest;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * The REST endpoint is disabled unless enabled is set. The listener lists come from the nested
 * listeners element and are empty without it.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "rest")
public class RestConfigEntity {

    @XmlElement(name = "enabled")
    private boolean enabled = false;

    @XmlElementRef
    private @NotNull
    ListenersEntity listeners = ListenersEntity.create();

    public boolean isEnabled() {
        return this.enabled;
    }

    public @NotNull List<HttpListenerEntity> getHttpListeners() {
        return this.listeners.getHttpListeners();
    }

    public @NotNull List<HttpsListenerEntity> getHttpsListeners() {
        return this.listeners.getHttpsListeners();
    }
}
