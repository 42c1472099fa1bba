/*
 * Binds a stopTimer XML element to a command whose type is always STOP_TIMER; with accessor type
 * NONE, JAXB fills only the annotated id attribute, which getTimerId returns as the id of the
 * timer to stop.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import app.scenario.action.Action;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "stopTimer")
@XmlAccessorType(XmlAccessType.NONE)
public class StopTimerCommandEntity extends CommandEntity {

    @NotNull
    @Override
    public Action.ActionType getType() {
        return Action.ActionType.STOP_TIMER;
    }

    @XmlAttribute(name = "id", required = true)
    @NotNull
    private String timerId;

    @NotNull
    public String getTimerId() {
        return timerId;
    }
}
