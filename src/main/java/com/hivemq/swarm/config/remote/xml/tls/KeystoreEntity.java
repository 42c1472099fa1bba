/*
 * JAXB binding of a keystore element. It holds a required path and two optional passwords, one for
 * the store and one for the private key, and each password stays null when its element is absent.
 */
package com.hivemq.swarm.config.remote.xml.tls;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only path has no initialiser. Unmarshalling fills it, which is why the not-null warning is
 * suppressed.
 */
@SuppressWarnings("NotNullFieldNotInitialized")
@XmlAccessorType(XmlAccessType.NONE)
public class KeystoreEntity {

    @XmlElement(name = "path", required = true)
    private @NotNull
    String path;

    @XmlElement(name = "password")
    private @Nullable
    String password = null;

    @XmlElement(name = "privateKeyPassword")
    private @Nullable
    String privateKeyPassword = null;

    public @NotNull String getPath() {
        return this.path;
    }

    public @Nullable String getPassword() {
        return this.password;
    }

    public @Nullable String getPrivateKeyPassword() {
        return this.privateKeyPassword;
    }
}
