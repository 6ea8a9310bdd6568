package com.cyvira.i18n.message.key.constant;

/**
 * Constant class which specifies paf module specific key value in the string table
 */
public class PafMessageKeys {

    /**
     * This key has no error segment, unlike most keys in these files.
     */
    public static final String PAF_SERVICE_DISABLED = "paf.proxy.ServiceDisabled";

    private PafMessageKeys() { }

}
