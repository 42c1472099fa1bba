/*
 * Binds a for command, a block of nested command elements with a repeat count and an optional
 * rate.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.adapters.RateAdapter;

import app.scenario.action.Action.ActionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "for")
@XmlAccessorType(XmlAccessType.NONE)
public class ForCommandEntity extends CommandEntity {


    /**
     * One pass by default when times is omitted.
     */
    @XmlAttribute(name = "times")
    private int times = 1;

    /**
     * -1 remains when no rate attribute is given, since the adapter runs only for a present value.
     */
    @XmlAttribute(name = "rate")
    @XmlJavaTypeAdapter(RateAdapter.class)
    private @NotNull Long rate = -1L;

    /**
     * XmlElementRef picks the CommandEntity subclass from each child's root element name, so
     * <delay> becomes a DelayCommandEntity and for blocks can nest.
     */
    @XmlElementRef
    private final @NotNull List<CommandEntity> commands = new ArrayList<>();

    public int getTimes() {
        return times;
    }

    public long getRate() {
        return rate;
    }

    public @NotNull List<CommandEntity> getCommands() {
        return commands;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.FOR;
    }
}
