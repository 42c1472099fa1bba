/*
 * JAXB holder for a listeners element that collects HTTP and HTTPS listener entries into two
 * separate lists. Both lists start empty, so a document without listeners still yields empty
 * lists, and the getters return the lists themselves rather than copies.
 */
package com.hivemq.swarm.config.remote.xml.rest;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

@XmlAccessorType(XmlAccessType.NONE)
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlRootElement(name = "listeners")
public class ListenersEntity {

    /**
     * Gives the same empty state as the implicit no-arg constructor JAXB uses.
     */
    public static @NotNull
    ListenersEntity create() {
        return new ListenersEntity();
    }

    @XmlElementRef
    private @NotNull
    List<HttpListenerEntity> httpListeners = new LinkedList<>();

    @XmlElementRef
    private @NotNull
    List<HttpsListenerEntity> httpsListeners = new LinkedList<>();

    public @NotNull List<HttpListenerEntity> getHttpListeners() {
        return this.httpListeners;
    }

    public @NotNull List<HttpsListenerEntity> getHttpsListeners() {
        return this.httpsListeners;
    }
}
