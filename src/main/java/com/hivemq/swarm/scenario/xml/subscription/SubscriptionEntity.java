/*
 * Maps one `subscription` XML element to an object through JAXB. With access type NONE, only the
 * annotated fields are read or written. The required `id` attribute is the key other elements can
 * refer to. The `topicGroup` element holds the id of a topic group, and JAXB swaps in the
 * `TopicGroupEntity` that declares that id. The optional `wildCard` and `topicFilter` elements
 * fill the remaining fields. The setters are for building instances in tests; the getters serve
 * everyone else.
 */
package com.hivemq.swarm.scenario.xml.subscription;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "subscription")
@XmlAccessorType(XmlAccessType.NONE)
public class SubscriptionEntity {

    public SubscriptionEntity() {
        //Empty Constructor needed for JAXB
    }

    public SubscriptionEntity(@NotNull final String subscriptionId, @Nullable final TopicGroupEntity topicGroup) {
        this.subscriptionId = subscriptionId;
        this.topicGroup = topicGroup;
    }

    @XmlID
    @XmlAttribute(name = "id", required = true)
    private @NotNull String subscriptionId;

    /**
     * The XML text is a topic group's id, not a nested element; JAXB resolves it to the entity
     * object that carries that id.
     */
    @XmlIDREF
    @XmlElement(name = "topicGroup")
    private @Nullable TopicGroupEntity topicGroup;

    /**
     * A primitive, so when the element is absent it stays false rather than null.
     */
    @XmlElement(name = "wildCard")
    private boolean wildCard;

    @XmlElement(name = "topicFilter")
    private @Nullable String topicFilter;

    public @NotNull String getSubscriptionId() {
        return subscriptionId;
    }

    public @Nullable TopicGroupEntity getTopicGroup() {
        return topicGroup;
    }

    public boolean getWildCard() {
        return wildCard;
    }

    public @Nullable String getTopicFilter() {
        return topicFilter;
    }

    @VisibleForTesting
    public void setSubscriptionId(final @NotNull String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @VisibleForTesting
    public void setTopicGroup(final @Nullable TopicGroupEntity topicGroup) {
        this.topicGroup = topicGroup;
    }

    @VisibleForTesting
    public void setWildCard(final boolean wildCard) {
        this.wildCard = wildCard;
    }

    @VisibleForTesting
    public void setTopicFilter(final @Nullable String topicFilter) {
        this.topicFilter = topicFilter;
    }
}
