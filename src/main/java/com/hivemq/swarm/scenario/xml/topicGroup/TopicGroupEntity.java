/*
 * JAXB binds one topic group of the scenario XML into this class. With XmlAccessType.NONE only the
 * four annotated fields are read, and the getters only expose them.
 */
package com.hivemq.swarm.scenario.xml.topicGroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;

import org.jetbrains.annotations.NotNull;

/**
 * count topic names generated from topicNamePattern, starting at patternOffset. Publish, will,
 * subscription and command references point at it by id.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class TopicGroupEntity {

    /**
     * As the JAXB ID, this value is the key that IDREF references resolve against within one
     * unmarshalled document.
     */
    @XmlID
    @XmlAttribute(name = "id", required = true)
    private @NotNull String id;

    @XmlElement(name = "topicNamePattern", required = true)
    private @NotNull String topicNamePattern;

    /**
     * If the element is missing, the initializer's 0 stays, so numbering starts at zero.
     */
    @XmlElement(name = "patternOffset")
    private int patternOffset = 0;

    /**
     * If the element is missing, the initializer's 1 stays: one topic name.
     */
    @XmlElement(name = "count")
    private int count = 1;

    public @NotNull String getId() {
        return id;
    }

    public @NotNull String getTopicNamePattern() {
        return topicNamePattern;
    }

    public int getPatternOffset() {
        return patternOffset;
    }

    public int getCount() {
        return count;
    }
}
