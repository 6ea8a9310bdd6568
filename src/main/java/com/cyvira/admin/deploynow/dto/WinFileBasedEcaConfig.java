package com.cyvira.admin.deploynow.dto;

/**
 * External CA configuration of a Windows host given as certificate, key and trust store files.
 */
public class WinFileBasedEcaConfig extends FileBasedEcaConfig implements WinEcaConfig {

    /**
     * Always FILE, matching the name this class is registered under in WinEcaConfig.
     */
    @Override
    public String getWinEcaConfigType() {
        // Must stay equal to the FILE name in WinEcaConfig, or this type cannot be matched when
        // read back.
        return Constants.SECURITY_WIN_CERT_CONFIG_TYPE_FILE;
    }
}
