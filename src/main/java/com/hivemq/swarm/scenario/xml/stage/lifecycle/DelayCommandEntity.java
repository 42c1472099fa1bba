/*
 * Binds a delay command: a duration that must be given, and an optional spread curve that stays
 * NONE when omitted.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.adapters.SpreadAdapter;

import app.scenario.action.Action.ActionType;
import app.curve.CurveType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "delay")
@XmlAccessorType(XmlAccessType.NONE)
public class DelayCommandEntity extends CommandEntity {

    /**
     * required only describes the schema. If unmarshalling does not validate it, a missing
     * attribute leaves the -1 initialiser in place.
     */
    @XmlAttribute(name = "duration", required = true)
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long duration = -1L;

    /**
     * Goes through SpreadAdapter, which accepts only the lowercase words none and linear.
     */
    @XmlAttribute(name = "spread")
    @XmlJavaTypeAdapter(SpreadAdapter.class)
    private @NotNull CurveType spread = CurveType.NONE;

    public long getDuration() {
        return duration;
    }

    public @NotNull CurveType getSpread() {
        return spread;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.DELAY;
    }
}
