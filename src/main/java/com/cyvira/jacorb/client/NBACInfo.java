package com.cyvira.jacorb.client;

import com.cyvira.jacorb.util.JacorbUtil;

/**
 * NBAC specific attributes.
 *
 */
public class NBACInfo {

    /**
     * The three paths are read once, when the object is built, so later changes seen by JacorbUtil
     * do not reach an existing instance.
     */
    private final String eatHomeDir = JacorbUtil.getEatHomeDir();
    private final String eatDataDir = JacorbUtil.getCertStore();
    private final String credsPath = JacorbUtil.getCredsPath();


    /**
     * The string is compared case-insensitively against "IntegrityAndConfidentiality" in the
     * connection class, so it selects the encrypting service type.
     */
    public String getVxssServiceType() {
	return "INTEGRITYANDCONFIDENTIALITY";
    }

    /**
     * @return The directory where the ProductAgent is installed
     */
    public String getEatHomeDir() {
        return eatHomeDir;
    }

    /**
     * @return The directory where the eat certificate is stored.
     */
    public String getEatDataDir() {
        return eatDataDir;
    }

    /**
     *
     * @return The path where Credentials file per process is located.
     */
    public String getCredsPath() {
        return credsPath;
    }

    @Override
    public String toString() {
        return "NBACInfo [ EAT_HOME_DIR = " + eatHomeDir + ", EAT_DATA_DIR = " + eatDataDir
        + ", CREDS_PATH = " + credsPath + "]";
    }

}
