package com.hivemq.swarm.scenario.xml.stage;

import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.LifecycleEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * One stage: its lifecycles run side by side, at most one per client group.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class StageEntity {

    @XmlAttribute(name = "id", required = true)
    private @NotNull String id;

    /**
     * Absent leaves -1. Lifecycles without their own timeout take this one.
     */
    @XmlAttribute(name = "timeout")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long timeout = -1L;

    @XmlElement(name = "lifecycle")
    private final @NotNull List<LifecycleEntity> lifecycles = new ArrayList<>();

    public @NotNull String getId() {
        return id;
    }

    public long getTimeout() {
        return timeout;
    }

    public @NotNull List<LifecycleEntity> getLifecycles() {
        return lifecycles;
    }
}
