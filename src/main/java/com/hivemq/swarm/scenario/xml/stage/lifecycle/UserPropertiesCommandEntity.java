/*
 * Lets the subscribe, unsubscribe and will entities expose their user properties through one type;
 * each of them returns its own live list.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An interface for generalizing user properties retrieval
 */
public interface UserPropertiesCommandEntity {

    @NotNull
    List<UserPropertiesEntity> getUserProperties();
}
