/*
 * Holds one name and value pair read from the name and value child elements of a userProperty
 * element, and defines equality on that pair so entries can be compared or kept in hash-based
 * collections.
 */
package com.hivemq.swarm.scenario.xml.stage.lifecycle.subcommand;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "userProperty")
@XmlAccessorType(XmlAccessType.NONE)
public class UserPropertiesEntity {

    @XmlElement(name = "name")
    @NotNull
    private String name;

    @XmlElement(name = "value")
    @NotNull
    private String value;

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    /**
     * Equal only to an instance of exactly this class with the same name and value; the getClass
     * check keeps subclasses from comparing equal.
     */
    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UserPropertiesEntity that = (UserPropertiesEntity) o;
        return name.equals(that.name) &&
                value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
