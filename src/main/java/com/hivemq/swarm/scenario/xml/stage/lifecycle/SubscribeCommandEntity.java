/*
 * Binds a subscribe XML element to a SUBSCRIBE command. JAXB fills the id-referenced targets, the
 * qos and ackDelay attributes and the wrapped user properties. The subscriptions list is not bound
 * from XML, so it only holds what setSubscriptions puts there. When an attribute is absent its
 * default applies: qos EXACTLY_ONCE and ackDelay 0.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.adapters.QosAdapter;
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
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * This command is used to prepare subscriptions with a desired QOS level.
 * This entity defines the subscribing clients (indicated by ids).
 */
@XmlRootElement(name = "subscribe")
@XmlAccessorType(XmlAccessType.NONE)
public class SubscribeCommandEntity extends CommandEntity implements UserPropertiesCommandEntity {

    @NotNull
    @Override
    public Action.ActionType getType() {
        return Action.ActionType.SUBSCRIBE;
    }

    @NotNull
    public List<SubscriptionEntity> getSubscriptions() {
        return subscriptions;
    }

    /**
     * No JAXB annotation, so with accessor type NONE JAXB never fills this list; it stays an empty
     * LinkedList until setSubscriptions replaces it.
     */
    @NotNull
    private List<SubscriptionEntity> subscriptions = new LinkedList<>();

    /**
     * Stores the given list itself, so later changes by the caller show through getSubscriptions.
     */
    public void setSubscriptions(@NotNull final List<SubscriptionEntity> subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * The subscriptions and topic groups to subscribe to, referenced by id.
     */
    @XmlIDREF
    @XmlAttribute(name = "to", required = true)
    @NotNull
    private List<Object> targets;

    /**
     * Each element is the object whose XML id matches one whitespace-separated token of the to
     * attribute; the Object type lets both subscriptions and topic groups resolve here.
     */
    @NotNull
    public List<Object> getTargets() {
        return targets;
    }

    /**
     * The subscription qos level.
     */
    @XmlAttribute(name = "qos")
    @XmlJavaTypeAdapter(QosAdapter.class)
    @NotNull
    private MqttQos qos = MqttQos.EXACTLY_ONCE;

    @VisibleForTesting
    public void setQos(@NotNull final MqttQos qos) {
        this.qos = qos;
    }

    @NotNull
    public MqttQos getQos() {
        return qos;
    }

    /**
     * DurationAdapter turns the attribute text into a Long; the value stays 0 when the attribute
     * is missing.
     */
    @XmlAttribute(name = "ackDelay")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    @NotNull
    private Long ackDelay = 0L;

    public long getAckDelay() {
        return ackDelay;
    }

    public void setAckDelay(final long ackDelay) {
        this.ackDelay = ackDelay;
    }

    /**
     * Children of a userProperties wrapper element, each resolved by its element name, so a
     * userProperty becomes a UserPropertiesEntity; without the wrapper the list stays empty.
     */
    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    @NotNull
    private List<UserPropertiesEntity> userProperties = new ArrayList<>();

    @Override
    @NotNull
    public List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }
}
