/*
 * Maps each RHV asset-provider message to its key in the Spring message bundle and resolves that
 * key to localized text. The keys fall into error, warning, success and failed-response groups by
 * prefix. Callers pick a constant and call localize with a MessageSource and a locale, optionally
 * passing arguments that fill the message's placeholders. The enum holds no other state.
 */
package com.cyvira.assetservice.providers.rhv.util;

import java.util.Locale;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.context.MessageSource;

/**
 * Each string must match a bundle entry character for character, including its spelling, because
 * lookup is by exact key. A constant can be renamed without touching the bundle, but changing a
 * string needs a matching bundle edit.
 */
public enum LocalizableMessageKeys {
    GROUP_ALREADY_EXISTS("assetproviderrhv.error.assetGroup.AssetGroupAlreadyExists"),
    GROUP_WITH_RHVMGR_ALREADY_EXISTS("assetproviderrhv.error.assetGroup.AssetGroupWithRhvMgrAlreadyExists"),
    NO_GROUP_EXISTS("assetproviderrhv.error.assetGroup.AssetGroupDoesntExists"),
    EMPTY_PROVIDER_GENERATED_ID("assetproviderrhv.error.data.ProviderGeneratedId"),
    ASSET_MANAGER_CLOSED("assetproviderrhv.error.manager.closed"),
    SKIP_UPDATE_ASSETS_FOR_IMPORT("assetproviderrhv.warning.skip.update.asset.import"),
    SUCCESS_REMOVE_ASSET_PROTECTION("assetproviderrhv.success.remove.asset.protection"),
    FAILED_DELETE_GROUP_NOTFOUND("assetproviderrhv.failed.opresponse.delete.group.notfound"),
    FAILED_DELETE_GROUP_NOPERMISSION("assetproviderrhv.failed.opresponse.delete.group.nopermission"),
    FAILED_DELETE_GROUP_SUBSCRIBED("assetproviderrhv.failed.opresponse.delete.group.subscribed"),
    FAILED_DELETE_ASSET_NOPERMISSION("assetproviderrhv.failed.opresponse.delete.asset.nopermission"),
    ACTIVE_PROTECTION_ASSET_SAVE_ERROR("assetproviderrhv.error.ActiveProtectionAssetSaveError"),
    ACTIVE_PROTECTION_ASSET_UPDATE_ERROR("assetproviderrhv.error.ActiveProtectionAssetUpdateError"),
    ACTIVE_PROTECTION_ASSET_DELETE_ERROR("assetproviderrhv.error.ActiveProtectionAssetDeleteError"),
    ACTIVE_PROTECTION_GROUP_SAVE_ERROR("assetproviderrhv.error.ActiveProtectionGroupSaveError"),
    ACTIVE_PROTECTION_GROUP_UPDATE_ERROR("assetproviderrhv.error.ActiveProtectionGroupUpdateError"),
    ACTIVE_PROTECTION_GROUP_DELETE_ERROR("assetproviderrhv.error.ActiveProtectionGroupDeleteError"),
    ASSET_NOT_INITIALIZED("assetproviderrhv.error.asset.NotInitialized"),
    ASSET_DELETE_ERROR("assetproviderrhv.error.asset.delete"),
    ASSET_CREATE_ERROR("assetproviderrhv.error.asset.create"),
    ASSET_UPDATE_ERROR("assetproviderrhv.error.asset.update"),
    NO_ASSET_EXISTS("assetproviderrhv.error.asset.AssetDoesNotExist"),
    DELETE_ASSET_NOT_ALLOWED_AS_ASSET_PROTECTED("assetproviderrhv.error.asset.delete.assetProtected"),
    ACTIVE_PROTECTION_INVALID_ASSET_ID("assetproviderrhv.error.asset.protection.invalid.id"),
    ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET("assetproviderrhv.error.asset.protection.details.notFound"),
    DELETE_ASSET_RECOVERY_POINT_ERROR("assetproviderrhv.error.asset.delete.recoveryPointError"),
    ILLEGAL_USER("assetproviderrhv.error.illegal.user"),
    INVALID_TYPE("assetproviderrhv.error.invalid.type"),
    INVALID_REQUEST("assetproviderrhv.error.invalid.request"),
    INVALID_NAMED_QUERY("assetproviderrhv.error.invalid.namedquery"),
    INVALID_NAMED_QUERY_PARAM("assetproviderrhv.error.invalid.namedquery.param"),
    INVALID_ASSET_TYPE_GETRHVASSETSERVICE("assetproviderrhv.error.invalid.getrhvassetservice.type"),
    ASSET_SERVICE_PLUGIN_NOT_ENABLED("assetproviderrhv.error.plugin.not.enabled"),
    ASSET_SERVICE_PLUGIN_NO_WORKLOADTYPE("assetproviderrhv.error.plugin.no.workloadtype"),
    INVALID_FILTER_ATTRIBUTE("assetproviderrhv.error.invalid.filterAttribute"),
    NO_PERMISSION_ASSET("assetproviderrhv.error.asset.NoPermission"),
    NO_PERMISSION_ASSET_GROUP("assetproviderrhv.error.assetGroup.NoPermission"),
    NO_PERMISSION_ASSET_GROUP_ID("assetproviderrhv.error.assetGroup.id.NoPermission"),
    NO_PERMISSION_ASSET_ID("assetproviderrhv.error.asset.id.NoPermission"),
    NO_REQUIRED_PARAMETER("assetproviderrhv.error.assetGroup.NoRequiredParameter"),
    MIGRATION_STATUS_WARNING("assetproviderrhv.warning.asset.MigrationPending"),
    INVALID_META_ARGUMENT("assetproviderrhv.error.InvalidMetaArgument"),
    BAD_NAMED_QUERY_ARGUMENT_ID("assetproviderrhv.error.argument.BadQuryArumgent.Id"),
    BAD_NAMED_QUERY_ARGUMENT_TYPE("assetproviderrhv.error.argument.BadQuryArumgent.Type"),
    BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED("assetproviderrhv.error.argument.BadQuryArumgent.ObjectListNotSpecified"),
    BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED("assetproviderrhv.error.argument.BadQuryArumgent.InvalidAssetTypeSpecified"),
    BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED("assetproviderrhv.error.argument.BadQuryArumgent.Deserialized.Failed"),
    BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT("assetproviderrhv.error.argument.BadQuryArumgent.Invalid.Arugment"),
    BAD_NAMED_QUERY_INVALID_LENGTH("assetproviderrhv.error.argument.BadQuryArumgent.Invalid.Length"),
    BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID("assetproviderrhv.error.argument.BadQuryArumgent.DuplicateCorrelationId");

    /**
     * Set only by the constructor, so each constant keeps the key it was declared with.
     */
    private String key;

    /**
     * Enum constructors are implicitly private, so the modifier here changes nothing.
     */
    private LocalizableMessageKeys(String key) {
        this.key = key;
    }

    /** Localize based on the value of the key and the given locale.
     * Wrapper for {@link org.springframework.context.MessageSource#getMessage(String, Object[], Locale)}.
     * @param messageSource must not be null
     * @return the localized message
     */
    public String localize(MessageSource messageSource, Locale locale) {
        // A bare two-argument call here would resolve to this same overload and recurse without
        // end. Passing ObjectUtils.NULL forces the varargs overload, which then receives a
        // one-element array holding that placeholder object.
        return localize(messageSource, locale, ObjectUtils.NULL);
    }

    /** Localize based on the value of the key, params and the given locale.
     * Wrapper for {@link org.springframework.context.MessageSource#getMessage(String, Object[], Locale)}.
     * @param messageSource must not be null
     * @return the localized message
     */
    public String localize(MessageSource messageSource, Locale locale, Object... params) {
        // Spring's getMessage without a default message throws NoSuchMessageException when the key
        // has no entry for the locale or its fallbacks. The arguments replace {0}, {1} and so on
        // in the resolved text, in array order.
        return messageSource.getMessage(key, params, locale);
    }
}
