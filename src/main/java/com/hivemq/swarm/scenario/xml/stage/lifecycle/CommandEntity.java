/*
 * Common base for scenario command elements, each reporting its own ActionType.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import app.scenario.action.Action.ActionType;

import org.jetbrains.annotations.NotNull;

public abstract class CommandEntity {

    public abstract @NotNull ActionType getType();

}
