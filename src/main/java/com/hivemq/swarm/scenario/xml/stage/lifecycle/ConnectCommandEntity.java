/*
 * Holds one connect command read from scenario XML. JAXB fills only the annotated fields, and any
 * attribute left out keeps its field initialiser. Attributes that no field claims are collected
 * into a raw map, which getAttributes hands out as an immutable copy.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle;

import com.google.common.collect.ImmutableMap;
import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;
import com.hivemq.swarm.scenario.xml.adapters.KeepAliveAdapter;
import com.hivemq.swarm.scenario.xml.broker.BrokerEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.UserPropertiesEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand.WillSubCommandEntity;

import app.scenario.action.Action.ActionType;
import hsw.util.DurationFormatter;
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

@XmlRootElement(name = "connect")
@XmlAccessorType(XmlAccessType.NONE)
public class ConnectCommandEntity extends CommandEntity implements UserPropertiesCommandEntity {

    /**
     * IDREF list attribute: it holds whitespace-separated broker ids, which JAXB resolves to
     * BrokerEntity objects declared by XmlID. Without the attribute the list stays empty.
     */
    @XmlIDREF
    @XmlAttribute(name = "broker")
    private @NotNull List<BrokerEntity> brokers = new ArrayList<>();

    @XmlAttribute(name = "timeOut")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long timeOut = DurationFormatter.parseDuration("60s");

    /**
     * An explicit value goes through KeepAliveAdapter's unsigned-short seconds check. This default
     * never passes through that check.
     */
    @XmlAttribute(name = "keepAlive")
    @XmlJavaTypeAdapter(KeepAliveAdapter.class)
    private @NotNull Long keepAlive =
            DurationFormatter.parseDuration("60s");

    @XmlAttribute(name = "securityProvider")
    private @Nullable String securityProvider = "standard";

    @XmlAttribute(name = "cleanStart")
    private @NotNull Boolean cleanStart = true;

    /**
     * Zero by default. Explicit values use the plain duration adapter, so unlike keepAlive they
     * get no range check.
     */
    @XmlAttribute(name = "sessionExpiry")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull Long sessionExpiry = DurationFormatter.parseDuration("0s");

    @XmlAttribute(name = "autoReconnect")
    private @NotNull Boolean autoReconnect = false;

    /**
     * Entries sit inside a userProperties wrapper element and are matched by root element name.
     * With no wrapper the list stays empty.
     */
    @XmlElementWrapper(name = "userProperties")
    @XmlElementRef
    private @NotNull List<UserPropertiesEntity> userProperties = new ArrayList<>();

    /**
     * A child element matched by its root element name; it stays null when absent.
     */
    @XmlElementRef
    private @Nullable WillSubCommandEntity will;

    /**
     * Receives attributes of the connect element that no field above binds.
     */
    @XmlAnyAttribute
    private @Nullable Map<QName, String> attributes = null;

    public @NotNull List<BrokerEntity> getBrokers() {
        return brokers;
    }

    @Override
    public @NotNull List<UserPropertiesEntity> getUserProperties() {
        return userProperties;
    }

    @Override
    public @NotNull ActionType getType() {
        return ActionType.CONNECT;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public long getKeepAlive() {
        return keepAlive;
    }

    public @NotNull Boolean getCleanStart() {
        return cleanStart;
    }

    public @NotNull Long getSessionExpiry() {
        return sessionExpiry;
    }

    public @Nullable String getSecurityProvider() {
        return securityProvider;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    /**
     * The copy is built from the raw map on each call, so callers cannot alter the entity's map
     * through it.
     */
    public @NotNull ImmutableMap<String, String> getAttributes() {
        return MapCopier.copyOf(attributes);
    }

    public @Nullable WillSubCommandEntity getWill() {
        return will;
    }

}
