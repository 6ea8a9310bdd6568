/*
 * Maps each constant to a fixed message-source key and turns that key into text for a given
 * locale, so callers name messages by constant instead of by raw string. The constructor stores
 * the key once. The argument form of localize passes the key, the argument array and the locale
 * straight to Spring's MessageSource, and the no-argument form delegates to it. Error, permission,
 * success and count texts all share this one lookup path, so only a constant's name tells what
 * kind of message it is.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import java.util.Locale;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.context.MessageSource;

/**
 * This ENUM class has all the localizable
 * keys to fetch localized strings through
 * messagesource from properties file
 */

public enum NutanixAhvLocalizableMessageKeys {
    /**
     * Each key string is looked up exactly as written in the message properties, so changing a key
     * here without changing the matching properties entry breaks its lookup, and getMessage can
     * then throw NoSuchMessageException.
     */
    ASSETS_DELETE_ERROR("assetproviderahv.error.assets.delete"),
    GROUP_DELETE_ERROR("assetproviderahv.error.groups.delete"),
    ASSET_NOT_EXIST("assetproviderahv.error.assets.notExist"),
    ASSET_VIEW_ERROR("assetproviderahv.error.assets.view.error"),
    ASSET_CREATE_ERROR("assetproviderahv.error.asset.create.error"),
    ASSET_UPDATE_ERROR("assetproviderahv.error.asset.update.error"),
    ASSET_DELETE_ERROR("assetproviderahv.error.asset.delete.error"),
    GET_ASSETS_LIST_ERROR("assetproviderahv.error.assets.list.fetch.error"),
    /**
     * Unlike the keys around it, this one has no error segment after the prefix, and lookup uses
     * it exactly as written.
     */
    GET_CONTAINERS_LIST_ERROR("assetproviderahv.assets.container.list.fetch.error"),
    // Fetching previous assets is not supported with the default filter
    GET_PREVIOUS_ASSETS_NOT_SUPPORTED_FOR_DEFAULT_FILTER("assetproviderahv.error.assets.list.previous.fetch.error"),
    ASSET_CLUSTER_NAME_UPDATE_NOT_SUPPORTED("assetproviderahv.error.asset.update.clustername.error"),
    GET_CREDS_ERROR("assetproviderahv.error.get.creds.error"),
    ASSET_ALREADY_EXISTS("assetproviderahv.assets.alreadyExists"),
    ASSET_CONTAINER_CLUSTERNAME_NOT_FOUND("assetproviderahv.assets.container.clusterName.notFound"),
    ASSET_CLUSTER_NOT_FOUND_NOT_ACCESSIBLE("assetproviderahv.assets.cluster.notFound.notAccessible"),
    ASSET_GROUP_NOT_FOUND("assetproviderahv.assetgroup.notfound"),
    CONTAINER_DELETE_ERROR_FOUND_MAPPED_VM("assetproviderahv.error.container.delete.vmMappingFound"),

    // asset protection related error
    UNSUPPORTED_ASSET_TYPE("assetproviderahv.error.asset.type.notSupported"),
    ACTIVE_PROTECTION_ASSET_SAVE_ERROR("assetproviderahv.error.ActiveProtectionAssetSaveError"),
    ACTIVE_PROTECTION_ASSET_UPDATE_ERROR("assetproviderahv.error.ActiveProtectionAssetUpdateError"),
    SUCCESS_REMOVE_ASSET_PROTECTION("assetproviderahv.success.remove.asset.protection"),
    ACTIVE_PROTECTION_INVALID_ASSET_ID("assetproviderahv.error.asset.protection.invalid.id"),
    ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET("assetproviderahv.error.asset.protection.details.notFound"),
    ACTIVE_PROTECTION_ASSET_DELETE_ERROR("assetproviderahv.error.ActiveProtectionAssetDeleteError"),
    ACTIVE_PROTECTION_ASSET_GROUP_DELETE_ERROR("assetproviderahv.error.ActiveProtectionAssetGroupDeleteError"),
    ACTIVE_PROTECTION_CLUSTER_NOT_FOUND_FOR_ASSET("assetproviderahv.error.asset.protection.cluster.notFound"),
    ASSETS_DELETE_ERROR_ACTIVE_PROTECTION("assetproviderahv.error.assets.delete.ActiveProtection"),
    ASSETS_DELETE_ERROR_RECOVERY_POINT("assetproviderahv.error.assets.delete.RecoveryPoint"),

    /**
     * Keys for rejected named-query arguments. Each constant resolves to its own properties entry
     * unless two constants hold the same string.
     */
    BAD_NAMED_QUERY_ARGUMENT_INVALID_META_FIELDS("assetproviderahv.error.badQueryArgument.invalidmetafields"),
    BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED("assetproviderahv.error.argument.badQueryArgument.deserialized.failed"),
    BAD_NAMED_QUERY_ARGUMENT_MISSING_CORRELATION_ID("assetproviderahv.error.argument.badQueryArgument.missingCorrelationId"),
    /**
     * This constant holds the same key string as BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID, so both
     * resolve to identical text. Changing one of the strings makes them resolve separately.
     */
    BAD_NAMED_QUERY_ARGUMENT_DUPLICATE_CORRELATION_ID("assetproviderahv.error.argument.badQueryArgument.duplicateCorrelationId"),
    BAD_NAMED_QUERY_ARGUMENT_INVALID_VALUE_SPECIFIED("assetproviderahv.error.argument.badQueryArgument.invalidValueSpecified"),
    BAD_NAMED_QUERY_ARGUMENT_UNRECOGNIZED_PROPERTY_SPECIFIED("assetproviderahv.error.argument.badQueryArgument.unrecognizedPropertySpecified"),
    BAD_NAMED_QUERY_ARGUMENT_TYPE_INVALID("assetproviderahv.error.argument.badQueryArgument.typeInvalid"),
    BAD_NAMED_QUERY_ARGUMENT_MISSING_OR_INVALID("assetproviderahv.error.argument.badQueryArgument.InvalidOrMissing"),
    BAD_NAMED_QUERY_ARGUMENT_MISSING_VALUE("assetproviderahv.error.argument.badQueryArgument.missingValue"),
    BAD_NAMED_QUERY_ARGUMENT_MISSING("assetproviderahv.error.argument.badQueryArgument.Missing"),
    BAD_NAMED_QUERY_INVALID_FILTER_ATTRIBUTE("assetproviderahv.error.argument.badQueryArgument.invalidFilterAttribute"),
    /**
     * This key is matched character for character, including its casing and spelling, so the
     * properties entry must be written the same way.
     */
    BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT("assetproviderahv.error.argument.BadQuryArumgent.Invalid.Arugment"),
    BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED("assetproviderahv.error.argument.BadQuryArumgent.ObjectListNotSpecified"),
    /**
     * Shares its key string with BAD_NAMED_QUERY_ARGUMENT_DUPLICATE_CORRELATION_ID, so localizing
     * either constant gives the same message.
     */
    BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID("assetproviderahv.error.argument.badQueryArgument.duplicateCorrelationId"),
    BAD_NAMED_QUERY_INVALID_CONTAINER_OPERATION("assetproviderahv.error.argument.badQueryArgument.invalidOperation"),
    BAD_NAMED_QUERY_INCONSISTENT_OPERATION("assetproviderahv.error.argument.badQueryArgument.inconsistentOperation"),
    BAD_NAMED_QUERY_DUPLICATE_DISPLAY_NAME("assetproviderahv.error.argument.badQueryArgument.duplicateDisplayName"),
    BAD_NAMED_QUERY_INVALID_GROUP_FILTER("assetproviderahv.error.argument.badQueryArgument.invalidGroupFilter"),
    BAD_NAMED_QUERY_ARGUMENT_INVALID_ATTR_VALUE("assetproviderahv.error.argument.badQueryArgument.invalidAttrValue"),
    BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_ATTR("assetproviderahv.error.argument.badQueryArgument.unsupportedAttr"),

    ASSET_NOT_AUTHORIZED("assetproviderahv.error.assets.notAuthorized"),
    NO_PERMISSION_ASSET("assetproviderahv.error.asset.NoPermission"),
    NO_PERMISSION_ASSET_ID("assetproviderahv.error.asset.id.NoPermission"),
    NO_PERMISSION_DELETE_GROUP("assetproviderahv.error.groups.delete.NoPermission"),
    NO_PERMISSION_CRED("assetproviderahv.error.assets.notCredsPermission"),
    NO_PERMISSION_VALIDATE_CRED("assetproviderahv.error.validate.cred.NoPermission"),
    NO_PERMISSION_DISPLAY_NAME("assetproviderahv.asset.display.name.NoPermission"),
    NO_PERMISSION_DELETE_CONTAINER("assetproviderahv.error.container.delete.NoPermission"),
    NO_CLEANUP_PERMISSION("assetproviderahv.error.cleanup.NoPermission"),
    NO_PERMISSION_DELETE_VM("assetproviderahv.error.vm.delete.NoPermission"),
    INVALID_REQUEST("assetproviderahv.error.invalid.request"),
    INVALID_VIP_QUERY_FILTER("assetproviderahv.error.assetGroup.VIPConversionError"),

    // Credential validation related error
    UNKNWON_ERROR_CREDENTIAL_VALIDATION("assetproviderahv.error.credentials.validation.unknown"),
    /**
     * Success and failure texts for credential validation sit beside the error keys, and localize
     * treats them exactly like errors.
     */
    CREDENTIAL_VALIDATION_SUCCESS("assetproviderahv.success.credentials.validation"),
    CREDENTIAL_VALIDATION_FAILED("assetproviderahv.failed.credentials.validation"),
    CREDENTIAL_VALIDATION_AUTHENTICATION_FAILED("assetproviderahv.error.credentials.validation.auth.failed"),
    CREDENTIAL_VALIDATION_CANNOT_CONNECT("assetproviderahv.error.credentials.validation.cannot.connect"),
    CREDENTIAL_VALIDATION_API_INVALID_CRED("assetproviderahv.error.credentials.validation.invalid.creds"),
    CREDENTIAL_NOT_FOUNT("assetproviderahv.error.credentials.not.found"),
    // iscsi login cred related error
    ISCSI_CRED_CREATE_SUCCESS("assetproviderahv.success.cred.create"),
    ISCSI_HOST_FETCH_SUCCESS("assetproviderahv.success.host.get"),
    ISCSI_CRED_FETCH_SUCCESS("assetproviderahv.success.cred.get"),
    ISCSI_HOST_FETCH_FAILURE("assetproviderahv.error.host.get"),
    ISCSI_CRED_UPDATE_SUCCESS("assetproviderahv.success.cred.update"),
    ISCSI_CRED_UPDATE_NOTREQ("assetproviderahv.success.cred.updateNotRequired"),
    CA_CERT_LOAD_FAILED("assetproviderahv.error.ssl.certificate.load"),
    JSON_PARSE_ERROR("assetproviderahv.error.json.object.parse"),
    HOST_UNREACHABLE("assetproviderahv.error.host.unreachable"),
    SYSTEM_ERROR("assetproviderahv.error.system.error"),
    HANDSHAKE_FAILED("assetproviderahv.error.handshake.failed"),
    CERTIFICATE_VALIDATE_FAILED("assetproviderahv.error.certificate.validation.failed"),
    UNKNOWN_ERROR_HOST_VALIDATION("assetproviderahv.error.host.validation.unknown"),
    HOST_IS_NOT_ACCESS_HOST("assetproviderahv.error.host.is.not.access.host"),
    HOST_VERSION_NOT_SUPPORTED("assetproviderahv.error.host.version.not.supported"),
    /**
     * This constant ends with the semicolon that closes the constant list. New constants go before
     * it, each followed by a comma.
     */
    NUMBER_OF_CLEANED_UP_ASSETS("assetproviderahv.number.cleanedUp.assets");

    /**
     * Set once by the constructor and never reassigned in this type. It is the only state each
     * constant carries.
     */
    private String key;

    /**
     * Enum constructors run once per constant when the enum class initializes, so each constant's
     * key stays fixed for the life of the program.
     */
    NutanixAhvLocalizableMessageKeys(String key) {
        this.key = key;
    }

    /**
     * Fetches String from property file for key {@link NutanixAhvLocalizableMessageKeys#key}
     *
     * @param messageSource
     * @param locale
     * @return localized string
     */
    public String localize(MessageSource messageSource, Locale locale) {
        // ObjectUtils.NULL is a single non-array object, so varargs wraps it in a one-element
        // array. getMessage therefore receives that array rather than a null or empty one.
        return localize(messageSource, locale, ObjectUtils.NULL);
    }

    /**
     * Fetches String from property file for key {@link NutanixAhvLocalizableMessageKeys#key}
     * and format it for arguments provided in {@code args}
     *
     * @param messageSource : provides access to message source
     * @param locale        : locale
     * @param args:         Object array containing values for formatting
     * @return localized string
     */
    public String localize(MessageSource messageSource, Locale locale, Object... args) {
        // Delegates with no defaulting: the key, the caller's args and the locale reach getMessage
        // unchanged, so placeholder {0} takes args[0], {1} takes args[1], and so on. For example,
        // localize(source, Locale.US, 5) fills the message's {0} with 5. Passing no varargs gives
        // an empty array.
        return messageSource.getMessage(key, args, locale);
    }

    /**
     * @return key
     */
    public String getKey() {
        // Returns the raw key rather than localized text, for callers that need the message code
        // itself.
        return key;
    }
}
