/*
 * Collects generic validation and error keys, every one starting with common.error., for reuse
 * across services. The class is final and has a private constructor, so it serves only to hold
 * these constants.
 */
package com.cyvira.i18n.message.key.constant;

public final class CommonMessageKeys {

	private CommonMessageKeys() {
	}

	// Validation messages
	public static final String INVALID_META_TYPE = "common.error.meta.InvalidType";
	/**
	 * The last segment comes in two styles. Most keys end in one PascalCase word such as
	 * IdNotFound, while the page offset and sort field keys end in dotted lowercase parts.
	 */
	public static final String INVALID_PAGE_OFFSET = "common.error.pageoffset.Invalid";
	public static final String INVALID_SORT_FIELDS = "common.error.status.invalid.sort.field";

	public static final String ID_NOT_FOUND = "common.error.IdNotFound";
	public static final String NOT_FOUND = "common.error.NotFound";

	public static final String IS_NULL = "common.error.IsNull";
	public static final String IS_INVALID = "common.error.IsInvalid";
	public static final String IS_BLANK = "common.error.IsBlank";
	public static final String IS_WHITESPACE = "common.error.IsWhitespace";
	public static final String IS_REQUIRED = "common.error.IsRequired";
	public static final String NOT_ALLOWED_ON_CREATE = "common.error.NotAllowedOnCreate";
	public static final String ID_MISMATCH_URL_BODY = "common.error.IdMismatchUrlBody";
	public static final String ALREADY_EXISTS = "common.error.AlreadyExists";
	public static final String TOO_LARGE = "common.error.TooLarge";
	public static final String DATABASE_ERROR = "common.error.DatabaseError";
	public static final String IMMUTABLE = "common.error.Immutable";
	public static final String INVALID_SIZE = "common.error.InvalidSize";
	public static final String INVALID_EMAIL_ADDRESS = "common.error.InvalidEmailAddress";

}
