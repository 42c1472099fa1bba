/*
 * JAXB binding of a tls element, nesting a KeystoreEntity and a TruststoreEntity. A missing child
 * leaves its field null, so callers must check each getter before reading the path or passwords.
 */
package com.hivemq.swarm.config.remote.xml.tls;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.jetbrains.annotations.Nullable;

/**
 * Keystore and truststore are each optional.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class TlsEntity {

    @XmlElement(name = "keystore")
    private @Nullable
    KeystoreEntity keystore = null;

    @XmlElement(name = "truststore")
    private @Nullable
    TruststoreEntity truststore = null;

    public @Nullable KeystoreEntity getKeystore() {
        return this.keystore;
    }

    public @Nullable TruststoreEntity getTruststore() {
        return this.truststore;
    }
}
