package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.hivemq.swarm.scenario.xml.waitPattern.WaitPatternEntity;

import app.scenario.action.Action;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This command can be used to wait on a specific message (topic, qos) from a subset of defined test clients
 */
@XmlRootElement(name = "receive")
@XmlAccessorType(XmlAccessType.NONE)
public class ReceiveCommandEntity extends CommandEntity {

    /**
     * Links this XML element to the RECEIVE action type.
     */
    @NotNull
    @Override
    public Action.ActionType getType() {
        return Action.ActionType.RECEIVE;
    }

    /**
     * The subscription of the related stage might be overruled by defining a dedicated subscription.
     */
    @Nullable
    private SubscriptionEntity subscription;

    public @Nullable SubscriptionEntity getSubscription() {
        return subscription;
    }

    public void setSubscription(@NotNull final SubscriptionEntity subscription) {
        this.subscription = subscription;
    }

    /**
     * Regex used to limit which received messages are processed
     */
    @XmlAttribute(name = "messagePattern")
    @NotNull
    private String messagePattern = ".*";

    @NotNull
    public String getMessagePattern() {
        return messagePattern;
    }

    @Nullable
    private WaitPatternEntity waitPattern;

    @Nullable
    public WaitPatternEntity getWaitPattern() {
        return waitPattern;
    }

    public void setWaitPattern(@Nullable final WaitPatternEntity waitPattern) {
        this.waitPattern = waitPattern;
    }

    /**
     * Sender referenced by id, used to wait for / receive a message
     */
    @XmlIDREF
    @XmlAttribute(name = "from")
    @Nullable
    private Object sender;

    @Nullable
    public Object getSender() {
        return sender;
    }

    /**
     * The amount of messages received by this command
     */
    @XmlAttribute(name = "count")
    private int count = 1;

    public int getCount() {
        return count;
    }

    /**
     * The amount of time this command will wait for a message before it will timeout
     */
    @XmlAttribute(name = "timeOut")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    @NotNull
    private Long timeOut = -1L;

    @NotNull
    public Long getTimeOut() {
        return timeOut;
    }
}
