/*
 * JAXB root of a scenario document. Each section is a wrapper element whose children are
 * collected, in document order, into a final list that starts empty, so a missing wrapper leaves
 * its getter returning an empty list. Stages link back to these sections by id. For example, a
 * lifecycle's clientGroup attribute is resolved through XmlID and XmlIDREF to the very
 * ClientGroupEntity held in clientGroups.
 */
package com.hivemq.swarm.scenario.xml;

import com.hivemq.swarm.scenario.xml.broker.BrokerEntity;
import com.hivemq.swarm.scenario.xml.clientGroup.ClientGroupEntity;
import com.hivemq.swarm.scenario.xml.stage.StageEntity;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

/**
 * Root of a scenario document: the sections of brokers, client groups, topic groups and
 * subscriptions, then the stages that use them.
 */
@XmlRootElement(name = "scenario")
@XmlAccessorType(XmlAccessType.NONE)
public class ScenarioEntity {

    /**
     * Each broker kind is its own element; the JAXB context lists both.
     */
    @XmlElementWrapper(name = "brokers")
    @XmlElementRef
    private final @NotNull List<BrokerEntity> brokers = new ArrayList<>();

    /**
     * Lifecycles find their group by the id attribute, so every lifecycle's clientGroup value must
     * equal one of these ids to resolve.
     */
    @XmlElementWrapper(name = "clientGroups")
    @XmlElement(name = "clientGroup")
    private final @NotNull List<ClientGroupEntity> clientGroups = new ArrayList<>();

    @XmlElementWrapper(name = "topicGroups")
    @XmlElement(name = "topicGroup")
    private final @NotNull List<TopicGroupEntity> topicGroups = new ArrayList<>();

    @XmlElementWrapper(name = "subscriptions")
    @XmlElement(name = "subscription")
    private final @NotNull List<SubscriptionEntity> subscriptions = new ArrayList<>();

    /**
     * Stages stay in document order, so the first stage element is the first entry of this list.
     */
    @XmlElementWrapper(name = "stages")
    @XmlElement(name = "stage")
    private final @NotNull List<StageEntity> stages = new ArrayList<>();

    /**
     * This and the other getters return the live field lists, so a caller's change is seen by
     * every later reader of this entity.
     */
    public @NotNull List<BrokerEntity> getBrokers() {
        return brokers;
    }

    public @NotNull List<ClientGroupEntity> getClientGroups() {
        return clientGroups;
    }

    public @NotNull List<TopicGroupEntity> getTopicGroups() {
        return topicGroups;
    }

    public @NotNull List<SubscriptionEntity> getSubscriptions() {
        return subscriptions;
    }

    public @NotNull List<StageEntity> getStages() {
        return stages;
    }
}
