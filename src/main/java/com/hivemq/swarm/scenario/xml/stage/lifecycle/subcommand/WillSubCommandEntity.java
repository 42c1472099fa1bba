/*
 * Binds a will element, a sub-command rather than a CommandEntity, that describes a last will
 * message and the topic group supplying its topic. Absent attributes keep their field defaults.
 * Any attribute that no field maps lands in anyAttributes and leaves through getAttributes as an
 * immutable copy. User properties come from the same wrapper form that subscribe and unsubscribe
 * use.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand;

import com.google.common.collect.ImmutableMap;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.adapters.QosAdapter;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.UserPropertiesCommandEntity;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;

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

@XmlRootElement(name = "will")
@XmlAccessorType(XmlAccessType.NONE)
public class WillSubCommandEntity implements UserPropertiesCommandEntity {

    /**
     * Defaults to an empty string when the message attribute is absent.
     */
    @XmlAttribute(name = "message")
    @NotNull
    private String message = "";

    @NotNull
    public String getMessage() {
        return message;
    }

    /**
     * Defines which payload generator name must be used to create the publish message payload
     */
    @XmlAttribute(name = "payloadGeneratorType")
    @NotNull
    private String payloadGeneratorType = "static";

    /**
     * Returns "static" unless the payloadGeneratorType attribute names another generator.
     */
    @NotNull
    public String getPayloadGeneratorType() {
        return payloadGeneratorType;
    }

    /**
     * The qos for the last will message
     */
    @XmlAttribute(name = "qos")
    @XmlJavaTypeAdapter(QosAdapter.class)
    @NotNull
    private MqttQos qos = MqttQos.AT_MOST_ONCE;

    @NotNull
    public MqttQos getQos() {
        return qos;
    }

    /**
     * The retain flag of the last will message
     */
    @XmlAttribute(name = "retain")
    @NotNull
    private Boolean retain = false;

    /**
     * Unboxes the stored Boolean, which is false when the retain attribute is absent.
     */
    public boolean isRetain() {
        return retain;
    }

    /**
     * DurationAdapter converts the attribute text to a Long; without the attribute the value stays
     * Long.MAX_VALUE.
     */
    @XmlAttribute(name = "messageExpiry")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    @NotNull
    private Long messageExpiry = Long.MAX_VALUE;

    @NotNull
    public Long getMessageExpiry() {
        return messageExpiry;
    }

    /**
     * The TopicGroup indicates which topic should be used as last will topic
     */
    @XmlIDREF
    @XmlAttribute(name = "topicGroup", required = true)
    @NotNull
    private TopicGroupEntity topicGroup;

    /**
     * Resolved through the required topicGroup attribute, which must carry the XML id of a topic
     * group entity.
     */
    @NotNull
    public TopicGroupEntity getTopicGroup() {
        return topicGroup;
    }

    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    @NotNull
    private List<UserPropertiesEntity> userProperties = new ArrayList<>();

    @Override
    @NotNull
    public List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }

    /**
     * Collects each attribute of the will element that no annotated field maps, keyed by its
     * qualified name; the field starts out null.
     */
    @XmlAnyAttribute
    @Nullable
    private Map<QName, String> anyAttributes = null;

    /**
     * Passes the qualified-name map, which may still be null, to MapCopier.copyOf, which builds
     * the returned map keyed by strings.
     */
    public @NotNull ImmutableMap<String, String> getAttributes() {
        return MapCopier.copyOf(anyAttributes);
    }
}
