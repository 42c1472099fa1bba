/*
 * Binds an unsubscribe XML element to an UNSUBSCRIBE command. JAXB fills the id-referenced sources
 * from the from attribute and the wrapped user properties; the subscriptions list is not bound
 * from XML and holds only what setSubscriptions stores.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;

import app.scenario.action.Action;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "unsubscribe")
@XmlAccessorType(XmlAccessType.NONE)
public class UnsubscribeCommandEntity extends CommandEntity implements UserPropertiesCommandEntity {

    @NotNull
    @Override
    public Action.ActionType getType() {
        return Action.ActionType.UNSUBSCRIBE;
    }

    /**
     * The subscription that must be unsubscribed
     */
    @NotNull
    private List<SubscriptionEntity> subscriptions = new LinkedList<>();

    /**
     * Returns the live list, which is empty until setSubscriptions replaces it.
     */
    @NotNull
    public List<SubscriptionEntity> getSubscriptions() {
        return subscriptions;
    }

    /**
     * The subscriptions and topic groups to unsubscribe from, referenced by id.
     */
    @XmlIDREF
    @XmlAttribute(name = "from", required = true)
    @NotNull
    private List<Object> sources;

    /**
     * Holds the objects whose XML ids match the whitespace-separated tokens of the from attribute.
     */
    @NotNull
    public List<Object> getSources() {
        return sources;
    }

    /**
     * Children of a userProperties wrapper element, resolved by element name; empty when the
     * wrapper is absent.
     */
    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    @NotNull
    private List<UserPropertiesEntity> userProperties = new ArrayList<>();

    /**
     * Stores the given list itself rather than a copy.
     */
    @VisibleForTesting
    public void setSubscriptions(@NotNull final List<SubscriptionEntity> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    @NotNull
    public List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }
}
