/*
 * Resolves message codes to text for a given locale through the injected Spring MessageSource, and
 * holds the codes that cloud asset code uses for errors, warnings, info and field labels. It also
 * builds a NoPermissionException whose detail map is keyed by localized field labels. All lookups
 * go through the varargs localize method.
 */
package com.cyvira.assetservice.providers.cloud.util;

import com.cyvira.assetservice.api.exception.NoPermissionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for localizing the user facing message.
 */
@Component
public class CloudLocalizationUtils {
    
    /**
     * Every localize call depends on this source holding entries for the codes below in the
     * requested locale.
     */
    @Autowired
    private MessageSource messageSource;
    
    //cloud related common string localization codes
    public static final String CLOUD_ERROR_STRING_BAD_PARAMS = "cloud.errorstring.badparams"; 
    /**
     * These constants are message keys, not display text, and each must exist in the message
     * bundles or the lookup fails.
     */
    public static final String CLOUD_ERROR_STRING_ASSET_NOT_FOUND = "cloud.errorstring.asset.notfound";
    public static final String CLOUD_ERROR_STRING_ASSET_GROUP_NOT_FOUND = "cloud.errorstring.asset.group.notfound";
    public static final String CLOUD_ERROR_STRING_ASSET_GROUP_ALREADY_EXISTS = "cloud.errorstring.asset.group.alreadyExists";
    public static final String CLOUD_ERROR_STRING_INVALID_INPUT_VALUES = "cloud.errorstring.invalid.input.values";
    public static final String CLOUD_ERROR_STRING_FAILED_WRITE_OP = "cloud.errorstring.failed.write.op";
    public static final String CLOUD_ERROR_STRING_INVALID_MISSING_PARAM = "cloud.errorstring.invalid.missing.param";
    public static final String CLOUD_ERROR_STRING_INVALID_PARAM_LENGTH = "cloud.errorstring.invalid.param.length";
    public static final String INVALID_SORT = "cloud.error.InvalidSort";
    public static final String CLOUD_ERROR_STRING_ASSET_UPDATE_FAILED = "cloud.errorstring.asset.updatefailed";
    public static final String CLOUD_ERROR_STRING_PROTECTION_MODIFY_FAILED = "cloud.errorstring.asset.protection.modifyfailed";
    public static final String CLOUD_ERROR_STRING_PROTECTION_NOT_FOUND = "cloud.errorstring.asset.protection.notfound";
    public static final String CLOUD_ERROR_STRING_PROTECTION_ALREADY_EXISTS = "cloud.errorstring.asset.protection.alreadyexists";
    public static final String CLOUD_ERROR_STRING_DELETE_ASSET_FAILED = "cloud.errorstring.asset.delete.failed";
    /**
     * The field-name codes are used as map keys in permission errors, so the user sees a
     * translated label rather than a raw field name.
     */
    public static final String CLOUD_FIELDNAME_ACCESSCONTROLID = "cloud.fieldname.accesscontrolid";
    public static final String CLOUD_FIELDNAME_OPERATION = "cloud.fieldname.operation";
    public static final String CLOUD_FIELDNAME_PARAMETERS = "cloud.fieldname.parameters";
    public static final String MIGRATION_STATUS_WARNING = "cloud.warning.asset.migrationPending";
    public static final String CLOUD_INFO_ASSET_DELETED = "cloud.info.asset.deleted";    

    /**
     * The call passes ObjectUtils.NULL as the single argument, so the message source gets a
     * one-element argument array instead of a null or empty one.
     */
    public String localize(String msgCode, Locale locale) {
        return localize(msgCode, locale, ObjectUtils.NULL);
    }

    /**
     * MessageSource.getMessage with no default throws NoSuchMessageException when the code has no
     * entry for the locale or a fallback. The params fill numbered placeholders such as {0} in the
     * message.
     */
    public String localize(String msgCode, Locale locale, Object... params) {
        return messageSource.getMessage(msgCode, params, locale);
    }

    /**
     * The keys are the localized labels for operation and access control id, and the values are
     * the raw namespaces passed in. Since this is a HashMap, insertion order is not kept, and if
     * both labels localize to the same text, the second put replaces the first. The empty list is
     * passed as the first NoPermissionException argument.
     */
    public NoPermissionException createAssetNoPermException(String assetNameSpace, String operationNameSpace, Locale locale) {
        Map<String, String> errorMap= new HashMap<>();
        errorMap.put(localize(CLOUD_FIELDNAME_OPERATION,locale),operationNameSpace);
        errorMap.put(localize(CLOUD_FIELDNAME_ACCESSCONTROLID,locale),assetNameSpace);
        return new NoPermissionException(Collections.emptyList(), errorMap);
    }

}
