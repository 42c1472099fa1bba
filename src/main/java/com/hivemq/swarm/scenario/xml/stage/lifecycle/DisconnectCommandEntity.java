/*
 * Binds a disconnect command: how to disconnect and which user properties to send. The properties
 * are exposed through UserPropertiesCommandEntity, the same interface connect and publish use.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.adapters.DisconnectMethodAdapter;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;

import app.scenario.action.Action.ActionType;
import app.scenario.action.DisconnectMethod;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "disconnect")
@XmlAccessorType(XmlAccessType.NONE)
public class DisconnectCommandEntity extends CommandEntity  implements UserPropertiesCommandEntity {

    @Override
    public @NotNull ActionType getType() {
        return ActionType.DISCONNECT;
    }

    /**
     * Entries sit inside a userProperties wrapper element and are matched by their root element
     * name. Without the wrapper the initialised empty list remains, never null.
     */
    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    private @NotNull List<UserPropertiesEntity> userProperties = new ArrayList<>();

    /**
     * Without a method attribute WITH_DISCONNECT_MESSAGE is kept. A given value is resolved by
     * DisconnectMethod.fromLabel through DisconnectMethodAdapter, so its accepted labels decide
     * what parses.
     */
    @XmlAttribute(name = "method")
    @XmlJavaTypeAdapter(DisconnectMethodAdapter.class)
    private @NotNull DisconnectMethod method = DisconnectMethod.WITH_DISCONNECT_MESSAGE;

    public @NotNull DisconnectMethod getMethod() {
        return method;
    }

    @Override
    public @NotNull List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }
}
