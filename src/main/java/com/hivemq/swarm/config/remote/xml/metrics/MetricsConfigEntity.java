/*
 * Holds the InfluxDB metrics settings that JAXB reads from a metrics element. With access type
 * NONE only the annotated fields are bound. Any element left out keeps its field initializer, so
 * prefix, tags and interval start with defaults, while host, database and auth string stay null
 * unless given. The interval is kept as a Long of nanoseconds and handed out as a Duration.
 */
package com.hivemq.swarm.config.remote.xml.metrics;

import com.hivemq.swarm.scenario.xml.adapters.DurationAdapter;

import app.metrics.AgentMetrics;

import java.time.Duration;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("NotNullFieldNotInitialized")
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "metrics")
public class MetricsConfigEntity {


    // ----- Fields

    @XmlElement(name = "influxDBHost")
    private @Nullable
    String host = null;

    @XmlElement(name = "influxDB")
    private @Nullable
    String database = null;

    @XmlElement(name = "influxDBAuthString")
    private @Nullable
    String authString = null;

    @XmlElement(name = "influxDBPrefix", defaultValue = "")
    private @NotNull
    String prefix = "";

    /**
     * Starts from InfluxDBTagsEntity.create(), so getTags has an object to ask even when no tags
     * element is read.
     */
    @XmlElementRef
    private @NotNull
    InfluxDBTagsEntity tags = InfluxDBTagsEntity.create();

    /**
     * Nanoseconds, the unit getInterval assumes; the initializer is AgentMetrics.REPORT_INTERVAL
     * converted with toNanos, and DurationAdapter maps the XML text into this Long.
     */
    @XmlElement(name = "influxDBInterval", defaultValue = "10s")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    private @NotNull
    Long interval = AgentMetrics.REPORT_INTERVAL.toNanos();


    // ----- Methods


    public @Nullable String getHost() {
        return this.host;
    }

    public @Nullable String getDatabase() {
        return this.database;
    }

    public @Nullable String getAuthString() {
        return this.authString;
    }

    public @NotNull String getPrefix() {
        return this.prefix;
    }

    public @NotNull List<InfluxDBTagEntity> getTags() {
        return this.tags.getTags();
    }

    public @NotNull Duration getInterval() {
        return Duration.ofNanos(this.interval);
    }


}
