/*
 * Names each user-facing message by its message-bundle key and resolves its text through a Spring
 * MessageSource. Callers pick a constant and call localize with the MessageSource and Locale; the
 * key goes unchanged to getMessage with any arguments. Under the MessageSource contract,
 * getMessage throws NoSuchMessageException when no message is found for the key. The key segment
 * after the prefix sorts messages into info, warning and error kinds, followed by the asset,
 * asset-group, manager or named-query-argument area.
 */
package com.cyvira.vmware.converter;

import java.util.Locale;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.context.MessageSource;

public enum VMwareLocalizationUtils {

    /**
     * Info keys report an asset action that happened or is pending; whether the text takes
     * arguments is decided by the bundle entry, not here.
     */
    ASSET_UPDATED("assetprovidervmware.info.asset.updated"),
    ASSET_CREATED("assetprovidervmware.info.asset.created"),
    ASSET_DELETED("assetprovidervmware.info.asset.deleted"),
    ASSET_IN_PROGRESS("assetprovidervmware.info.asset.inProgress"),
    ACTIVE_PROTECTION_ASSET_DELETE_ERROR_NO_SUBSCRIPTION("assetprovidervmware.error.activeProtectionDeleteError.noSubscription"),
    ACTIVE_PROTECTION_GROUP_DELETE_ERROR_NO_SUBSCRIPTION("assetprovidervmware.error.activeProtectionGroupDeleteError.noSubscription"),
    ASSET_VIEW_NOT_AUTHORIZED("assetprovidervmware.error.asset.view.notAuthorized"),
    ASSET_ADD_SUBSCRIPTION_NOT_AUTHORIZED("assetprovidervmware.error.asset.add.subscriptionNotAuthorized"),
    ASSET_ADD_NOT_AUTHORIZED("assetprovidervmware.error.asset.add.notAuthorized"),
    ASSET_DOES_NOT_EXIST("assetprovidervmware.error.asset.assetDoesnotExist"),
    ASSET_DELETE_NOT_AUTHORIZED("assetprovidervmware.error.asset.delete.notAuthorized"),
    ASSET_DELETE_SUBSCRIPTION_ERROR("assetprovidervmware.error.asset.delete.subscriptionError"),
    ASSET_DELETE_SUBSCRIPTION_NOT_AUTHORIZED("assetprovidervmware.error.asset.delete.subscriptionNotAuthorized"),
    ASSET_UPDATE_NOT_AUTHORIZED("assetprovidervmware.error.asset.update.notAuthorized"),
    ASSET_UPDATE_SKIP("assetprovidervmware.error.asset.update.skip"),
    ASSET_FAILED("assetprovidervmware.error.asset.failed"),
    ASSET_CLEANUP_NOT_AUTHORIZED("assetprovidervmware.error.asset.cleanUp.notAuthorized"),
    ASSET_CLEANUP_FAILED("assetprovidervmware.error.asset.cleanUp.failed"),
    ASSET_CLEANED_UP("assetprovidervmware.info.asset.cleanedUp"),
    ASSET_DELETE_RECOVERY_POINT_ERROR("assetprovidervmware.error.asset.delete.recoveryPointError"),

    /**
     * Group keys use the assetGroup segment, so they can share suffixes with the asset keys above,
     * such as delete.notAuthorized, without colliding.
     */
    GROUP_VIEW_ERROR_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.view.notAuthorized"),
    GROUP_ADD_ERROR("assetprovidervmware.error.assetGroup.add"),
    GROUP_ADD_ERROR_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.add.notAuthorized"),
    GROUP_ADD_SUBSCRIPTION_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.add.subscriptionNotAuthorized"),
    GROUP_ALREADY_EXISTS("assetprovidervmware.error.assetGroup.assetGroupAlreadyExists"),
    GROUP_DOES_NOT_EXIST("assetprovidervmware.error.assetGroup.assetGroupDoesnotExist"),
    GROUP_DELETE_ERROR("assetprovidervmware.error.assetGroup.delete"),
    GROUP_DELETE_SUBSCRIPTION_ERROR("assetprovidervmware.error.assetGroup.delete.subscriptionError"),
    GROUP_DELETE_SUBSCRIPTION_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.delete.subscriptionNotAuthorized"),
    GROUP_DELETE_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.delete.notAuthorized"),

    GROUP_CANNOT_RESOLVE_SPECIFIED("assetprovidervmware.error.assetGroup.cannotResolveSpecified"),

    GROUP_CANNOT_MAP_ENUM("assetprovidervmware.error.assetGroup.cannotMapEnum"),

    GROUP_UPDATE_ERROR("assetprovidervmware.error.assetGroup.update"),
    GROUP_UPDATE_ERROR_NOT_AUTHORIZED("assetprovidervmware.error.assetGroup.update.notAuthorized"),
    GROUP_UPDATE_ERROR_FILTER_CONSTRAINT_NOT_AUTHORIZED(
            "assetprovidervmware.error.assetGroup.update.filterConstraint.notAuthorized"),
    /**
     * Keys not tied to one asset or group, covering manager state, named-query validity and a
     * pending migration, the last under a warning segment.
     */
    ASSET_MANAGER_CLOSED("assetprovidervmware.error.manager.closed"),
    INVALID_NAMED_QUERY("assetprovidervmware.error.invalid.namedquery"),
    INVALID_UNSUPPORTED_OPERATION("assetprovidervmware.error.invalid.unsupportedOperation"),
    MIGRATION_STATUS_WARNING("assetprovidervmware.warning.asset.migrationPending"),

    /**
     * All named-query argument errors share the error.argument.badQueryArgument path.
     */
    BAD_NAMED_QUERY_ARGUMENT_ID("assetprovidervmware.error.argument.badQueryArgument.id"),
    BAD_NAMED_QUERY_ARGUMENT_TYPE("assetprovidervmware.error.argument.badQueryArgument.type"),
    BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED(
            "assetprovidervmware.error.argument.badQueryArgument.invalidAssetTypeSpecified"),
    BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED(
            "assetprovidervmware.error.argument.badQueryArgument.deserialized.failed"),
    BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT(
            "assetprovidervmware.error.argument.badQueryArgument.invalid.arugment"),
    BAD_NAMED_QUERY_INVALID_LENGTH("assetprovidervmware.error.argument.badQueryArgument.invalid.length"),
    BAD_NAMED_QUERY_ARGUMENT_NO_REQUIRED_PARAMETER(
            "assetprovidervmware.error.argument.badQueryArgument.noRequiredParameter"),
    BAD_NAMED_QUERY_ARGUMENT_NO_ID_OR_RELATIONSHIPNAME(
            "assetprovidervmware.error.argument.badQueryArgument.noIdOrRelationshipname"),
    /**
     * From here to the end the keys begin with assetProvidervmware with a capital P; lookups match
     * keys exactly, so the bundle entries must use the same spelling.
     */
    BAD_NAMED_QUERY_ARGUMENT_INVALID_RELATIONSHIPNAME(
            "assetProvidervmware.error.argument.badQueryArgument.invalidRelationshipname"),
    BAD_NAMED_QUERY_ARGUMENT_DUPLICATE_CORRELATION_ID(
            "assetProvidervmware.error.argument.badQueryArgument.duplicateCorrelationId"),
    BAD_NAMED_QUERY_ARGUMENT_MISSING_CORRELATION_ID(
            "assetProvidervmware.error.argument.badQueryArgument.missingCorrelationId"),
    BAD_NAMED_QUERY_ARGUMENT_INVALID_META_ARGUMENT(
            "assetProvidervmware.error.argument.badQueryArgument.invalidMetaArgument"),
    BAD_NAMED_QUERY_ARGUMENT_UNSUPPORTED_VM_SERVER_TYPE(
            "assetProvidervmware.error.argument.badQueryArgument.unsupportedVmServerType");

    /**
     * Set only by the constructor, once per constant.
     */
    private String key;
    VMwareLocalizationUtils(String key) {
        this.key = key;
    }

    public String localize(MessageSource messageSource, Locale locale) {
        // Passes ObjectUtils.NULL as the sole argument, so getMessage receives a one-element array
        // rather than an empty one or null; a message without placeholders leaves it unused.
        return localize(messageSource, locale, ObjectUtils.NULL);
    }

    /**
     * A call with only the MessageSource and Locale binds to the two-argument overload above,
     * because Java prefers fixed-arity methods; arguments given here fill the placeholders in
     * order, {0} first.
     */
    public String localize(MessageSource messageSource, Locale locale, Object... params) {
        return messageSource.getMessage(key, params, locale);
    }

    /**
     * Returns the raw key, for example assetprovidervmware.info.asset.updated for ASSET_UPDATED.
     */
    public String getKey() { return key; }
}
