/*
 * Lets Jackson choose the Windows external CA config class from the winEcaConfigType property.
 * FILE and CERT_STORE map to their classes, and a missing or unrecognized value falls back to the
 * invalid-config class. visible = true also passes the property value on to the chosen class.
 */
package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "winEcaConfigType",
        visible = true,
        defaultImpl = WinInvalidEcaConfig.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = WinFileBasedEcaConfig.class, name = Constants.SECURITY_WIN_CERT_CONFIG_TYPE_FILE),
        @JsonSubTypes.Type(value = WinEcaCertificateStoreConfig.class, name = Constants.SECURITY_WIN_CERT_CONFIG_TYPE_CERT_STORE)
})
public interface WinEcaConfig {
    // The only abstract method. Every other accessor has a default: getters return an empty
    // string, except the CRL check level, and setters do nothing.
    String getWinEcaConfigType();

    default String getEcaCertPath() {
        return "";
    }

    default void setEcaCertPath(String ecaCertPath) {
    }

    default String getEcaKeyPassphrasefile(){
        return "";
    }

    default void setEcaKeyPassphrasefile(String ecaKeyPassphrasefile) {
    }

    default String getEcaPrivateKeyPath() {
        return "";
    }

    default void setEcaPrivateKeyPath(String ecaPrivateKeyPath) {
    }

    default String getEcaTrustStorePath() {
        return "";
    }

    default void setEcaTrustStorePath(String ecaTrustStorePath) {
    }

    default String getEcaCrlPath() {
        return "";
    }

    default void setEcaCrlPath(String ecaCrlPath) {
    }

    // Returns null rather than an empty string, unlike the other default getters, so callers of
    // this default cannot count on a non-null check level.
    default String getEcaCrlCheckLevel() {
        return null;
    }

    default void setEcaCrlCheckLevel(String ecaCrlCheckLevel) {
    }

    default String getWinEcaCertStore() {
        return "";
    }

    default void setWinEcaCertStore(String winEcaCertStore) {
    }
}
