package com.cyvira.i18n.message.key.constant;

/**
 * Constant class which specifies nbassetdescription module specific key value in the string table
 */
public class NbassetdescriptionMessageKeys {
    private NbassetdescriptionMessageKeys() { }

    public static final String DID_NOT_FIND_TYPE_ON_FIELD = "nbassetdescription.error.DidNotFindTypeOnField";
    public static final String INVALID_ASSET_NAME = "nbassetdescription.error.InvalidAssetName";
}
