package com.cyvira.i18n.message.key.constant;

/**
 * Constant class which specifies nbpersistenceutils module specific key value in the string table.
 */
public final class NBPersistenceUtilsMessageKeys {
    /**
     * The private constructor stops anyone from creating an instance.
     */
    private NBPersistenceUtilsMessageKeys() { }

    /**
     * This key has the same constant name as the pagination and serialize OFFSET_TOO_BIG keys, but
     * a different key string.
     */
    public static final String OFFSET_TOO_BIG = "nbpersistenceutils.error.nbjparepository.OffsetTooBig";
}
