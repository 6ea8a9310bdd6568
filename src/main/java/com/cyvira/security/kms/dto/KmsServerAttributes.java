/*
 * Holds a KMS server's port and name and checks them, returning every field error found in one map
 * keyed by field name rather than stopping at the first.
 */
package com.cyvira.security.kms.dto;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

/**
 * This class contains fields for listing the KMS Server Attributes
 *
 */
public class KmsServerAttributes {

    private int port;
    private String kmsServerName;

    public KmsServerAttributes() {

    }

    public KmsServerAttributes(int port, String kmsServerName) {
        super();
        this.port = port;
        this.kmsServerName = kmsServerName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKmsServerName() {
        return kmsServerName;
    }

    public void setKmsServerName(String kmsServerName) {
        this.kmsServerName = kmsServerName;
    }

    /**
     * Runs both checks independently, so a port of 0 with an empty name yields two entries. The
     * argument must not be null.
     */
    public static LocalizableMessageErrorMap validateKmsServerAttribues(KmsServerAttributes kmsServerAttributes) {

        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

        // Valid ports are 1 through 65535 inclusive; 0 and 65536 are both rejected.
        if (kmsServerAttributes.getPort() < 1 || kmsServerAttributes.getPort() > 65535)
            mapErrors.put("port", new LocalizableMessage("security.error.kms.KMIPPortInvalid"));

        // Null and empty names fail; a name of only spaces passes.
        if (kmsServerAttributes.getKmsServerName() == null || kmsServerAttributes.getKmsServerName().isEmpty())
            mapErrors.put("kmsServerName", new LocalizableMessage("security.error.kms.KMIPKMSServerNameInvalid"));

        return mapErrors;

    }

    @Override
    public String toString() {
        return String.format("KmsServerAttributes [port=%s, kmsServerName=%s]", port, kmsServerName);
    }

}
