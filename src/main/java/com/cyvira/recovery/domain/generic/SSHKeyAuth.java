/*
 * Holds the key and passphrase for SSH key sign-in; the constructor sets authType to SSH_KEY to
 * match the JsonTypeName.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * SSH sign-in with a private key and its optional passphrase.
 */
@JsonTypeName("SSH_KEY")
public class SSHKeyAuth extends AuthenticationDetails {
    private String privateKey;
    private String passphrase;

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public SSHKeyAuth() {
        // Without this call the inherited authType would stay null, and the written JSON would
        // carry no type to read it back by.
        super(AuthType.SSH_KEY);
    }
}
