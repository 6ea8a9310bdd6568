/*
 * Keys for serialization errors on limit, offset and include arguments.
 */
package com.cyvira.i18n.message.key.constant;

public final class NBSerializeMessageKeys {
    public static final String NEGATIVE_LIMIT = "nbserialize.error.limit.NegativeLimit";
    public static final String LIMIT_TOO_BIG = "nbserialize.error.limit.LimitTooBig";
    public static final String OFFSET_TOO_BIG = "nbserialize.error.offset.OffsetTooBig";
    public static final String NEGATIVE_OFFSET = "nbserialize.error.offset.NegativeOffset";
    /**
     * Despite its name, this key sits under the "offset" area of the string rather than an include
     * area.
     */
    public static final String BAD_INCLUDE_ARGUMENTS = "nbserialize.error.offset.BadIncludeArguments";

    private NBSerializeMessageKeys() { }
}
