/*
 * JAXB binding of a lifecycle element within a stage. It has a required id, a reference to a
 * client group, an optional timeout parsed by DurationAdapter, and a list of command elements.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.clientGroup.ClientGroupEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * The commands one client group runs in a stage, in document order.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class LifecycleEntity {

    @XmlAttribute(name = "id", required = true)
    private @NotNull String id;

    /**
     * XmlIDREF turns the attribute text into the ClientGroupEntity whose XmlID matches it, so
     * getClientGroup returns that group object, not an id string.
     */
    @XmlIDREF
    @XmlAttribute(name = "clientGroup", required = true)
    private @NotNull ClientGroupEntity clientGroup;

    /**
     * Absent leaves -1, which means the stage's timeout.
     */
    @XmlAttribute(name = "timeout")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long timeout = -1L;

    /**
     * XmlElementRef selects the CommandEntity subclass from each child element's own name, keeping
     * mixed command kinds in one list in document order.
     */
    @XmlElementRef
    private final @NotNull List<CommandEntity> commands = new ArrayList<>();

    public @NotNull String getId() {
        return id;
    }

    public @NotNull ClientGroupEntity getClientGroup() {
        return clientGroup;
    }

    /**
     * Unboxes the Long field into a primitive, giving -1 when no timeout attribute was read.
     */
    public long getTimeout() {
        return timeout;
    }

    public @NotNull List<CommandEntity> getCommands() {
        return commands;
    }
}
