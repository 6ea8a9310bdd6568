/*
 * Defines string constants used as keys for CCT host and related messages, each a compile-time
 * constant inlined into its callers. The keys are dotted lowercase words with no shared root: some
 * start with cct, others with invalid, could, low, vaio or msdp. Locate a bundle entry by its full
 * value rather than by a common prefix.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * This class contains the message keys used for CCT messages
 */
public class CctMessageKeys {

    /**
     * The private constructor stops other top-level classes from creating or extending this
     * holder.
     */
    private CctMessageKeys() {}

    /* General */
    public static final String CCT_HOST_ENTITY_ALREADY_EXISTS = "cct.host.entity.already.exists";
    public static final String CCT_HOST_ENTITY_NOT_FOUND = "cct.host.entity.not.found";
    public static final String CCT_HOST_OTHER_THAN_LINUX_NOT_SUPPORTED = "cct.host.other.than.linux.not.supported";
    public static final String CCT_HOST_VERSION_NOT_SUPPORTED = "cct.host.version.not.supported";
    public static final String INVALID_CCT_HOST_ID = "invalid.cct.host.id";
    public static final String CCT_HOST_STORAGE_PATH_NOT_PRESENT = "cct.host.storage.path.not.present";
    /**
     * The constant name begins with CDP, but its key begins with cct.host, so search the bundle by
     * the value.
     */
    public static final String CDP_HOST_STORAGE_PATH_TEXT_OUT_OF_RANGE = "cct.host.storage.path.text.range.error";
    public static final String COULD_NOT_ABLE_TO_PARSE_BPRD_RESPONSE = "could.not.able.to.parse.bprd.response";
    public static final String CCT_HOST_BPRD_RESPONSE_EMPTY = "cct.host.empty.bprd.response";
    public static final String LOW_WATER_MARK_HIGHER_THAN_HIGH_WATER_MARK = "low.water.mark.greater.high.water.mark";
    /**
     * This key and UNSUBSCRIBE_FAILED_VAIO use deregister rather than unsubscribe, under the cct
     * and vaio roots respectively.
     */
    public static final String UNSUBSCRIBE_FAILED_CCT = "cct.deregister.failed";
    public static final String UNSUBSCRIBE_FAILED_VAIO = "vaio.deregister.failed";
    public static final String CCT_HOST_UNSUPPORTED_MACHINE_TYPE_ERR = "cct.host.supported.machine.type.error";
    public static final String CCT_HOST_MEMORY_VALIDATION_FAILED = "cct.host.memory.validation.error";
    public static final String CCT_HOST_STAGING_SIZE_VALIDATION_FAILED = "cct.host.staging.size.validation.error";
    public static final String MSDP_CONFIGURED_ON_CDP_HOST_CHECK_FAILED = "msdp.configured.on.cdp.host.check.error";
}
