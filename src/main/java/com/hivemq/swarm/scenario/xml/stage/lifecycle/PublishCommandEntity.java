/*
 * Binds a publish command read from scenario XML, covering what to send, where, how often and with
 * which MQTT options. The target topic group is resolved from its id. Attributes that no field
 * claims are kept raw and exposed as an immutable copy.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.swarm.scenario.xml.adapters.MessageExpiryAdapter;
import com.hivemq.swarm.scenario.xml.adapters.QosAdapter;
import com.hivemq.swarm.scenario.xml.adapters.RateAdapter;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;

import app.scenario.action.Action.ActionType;
import hsw.util.MapCopier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "publish")
@XmlAccessorType(XmlAccessType.NONE)
public class PublishCommandEntity extends CommandEntity implements UserPropertiesCommandEntity {

    /**
     * IDREF: the attribute holds the id of a TopicGroupEntity declared elsewhere, and JAXB swaps
     * it for that object. The field has no initialiser, so it stays null if nothing sets it.
     */
    @XmlIDREF
    @XmlAttribute(name = "topicGroup", required = true)
    private @NotNull TopicGroupEntity topicGroup;

    @XmlAttribute(name = "message")
    private @NotNull String message = "";

    @XmlAttribute(name = "payloadGeneratorType")
    private @NotNull String payloadGeneratorType = "static";

    /**
     * -1 is kept when no rate is given, because the adapter is not called for a missing attribute.
     */
    @XmlAttribute(name = "rate")
    @XmlJavaTypeAdapter(RateAdapter.class)
    private @NotNull Long rate = -1L;

    /**
     * AT_MOST_ONCE is MQTT QoS 0.
     */
    @XmlAttribute(name = "qos")
    @XmlJavaTypeAdapter(QosAdapter.class)
    private @NotNull MqttQos qos = MqttQos.AT_MOST_ONCE;

    /**
     * One message by default.
     */
    @XmlAttribute(name = "count")
    private long count = 1;

    @XmlAttribute(name = "waitForAck")
    private boolean waitForAck = false;

    @XmlAttribute(name = "retain")
    private boolean retain = false;

    /**
     * Long.MAX_VALUE is only the default and never passes MessageExpiryAdapter. An explicit value
     * must fit an unsigned int when counted in whole seconds.
     */
    @XmlAttribute(name = "messageExpiry")
    @XmlJavaTypeAdapter(MessageExpiryAdapter.class)
    private @NotNull Long messageExpiry = Long.MAX_VALUE;

    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    private @NotNull List<UserPropertiesEntity> userProperties = new ArrayList<>();


    /**
     * Collects attributes of the publish element that no field above binds.
     */
    @XmlAnyAttribute
    private @Nullable Map<QName, String> attributes = null;

    public @NotNull TopicGroupEntity getTopicGroup() {
        return topicGroup;
    }

    public @NotNull String getMessage() {
        return message;
    }

    public long getRate() {
        return rate;
    }

    public @NotNull MqttQos getQos() {
        return qos;
    }

    public long getCount() {
        return count;
    }

    public boolean isWaitForAck() {
        return waitForAck;

    }

    public boolean isRetain() {
        return retain;
    }

    public @NotNull Long getMessageExpiry() {
        return messageExpiry;
    }

    public @NotNull String getPayloadGeneratorType() {
        return payloadGeneratorType;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.PUBLISH;
    }

    /**
     * A new copy is built from the raw map on each call, so changes to the result do not reach the
     * entity.
     */
    public @NotNull ImmutableMap<String, String> getAttributes() {
        return MapCopier.copyOf(attributes);
    }

    @Override
    public @NotNull List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }
}
