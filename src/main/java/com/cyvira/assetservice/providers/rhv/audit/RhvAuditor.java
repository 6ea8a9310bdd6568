package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Locale;

/**
 * Every method validates the user principal first and throws IllegalArgumentException if it is
 * empty or not three ':'-separated parts. Attribute keys become "__UMI__" + key field names.
 */
public interface RhvAuditor {

    /**
     * To audit asset group create operation.
     * 
     * @param obj
     * @param userPrincipal
     * @param locale
     */
    void auditAssetGroupCreateOperation(RhvAssetGroupAuditable obj, String userPrincipal, Locale locale);

    /**
     * To audit asset group update operation.
     * 
     * @param oldValue
     * @param newValue
     * @param userPrincipal
     * @param locale
     */
    void auditAssetGroupUpdateOperation(RhvAssetGroupAuditable oldValue, RhvAssetGroupAuditable newValue,
            String userPrincipal, Locale locale);

    /**
     * To audit asset group delete operation.
     * 
     * @param oldValue
     * @param userPrincipal
     * @param locale
     */
    void auditAssetGroupDeleteOperation(RhvAssetGroupAuditable oldValue, String userPrincipal, Locale locale);

    /**
     * To audit asset group operation in case of unauthorized attempt.
     * 
     * @param newValue
     * @param eventType
     * @param permission
     * @param userPrincipal
     * @param locale
     */
    void auditAssetGroupUnauthorizedOperation(RhvAssetGroupAuditable newValue, RhvAuditEventTypeEnum eventType,
            String permission, String userPrincipal, Locale locale);

    /**
     * To audit asset update operation.
     * 
     * @param oldValue
     * @param newValue
     * @param userPrincipal
     * @param locale
     */
    void auditAssetUpdateOperation(RhvAssetAuditable oldValue, RhvAssetAuditable newValue, String userPrincipal,
            Locale locale);

    /**
     * To audit asset delete operation.
     * 
     * @param oldValue
     * @param userPrincipal
     * @param locale
     */
    void auditAssetDeleteOperation(RhvAssetAuditable oldValue, String userPrincipal, Locale locale);

    /**
     * To audit asset cleanup operation.
     * 
     * @param deletedAssetsCount
     * @param userPrincipal
     * @param locale
     */
    void auditAssetCleanupOperation(int deletedAssetsCount, String userPrincipal, Locale locale);

    /**
     * To audit asset operation in case of unauthorized attempt.
     * 
     * @param newValue
     * @param eventType
     * @param permission
     * @param userPrincipal
     * @param locale
     */
    void auditAssetUnauthorizedOperation(RhvAssetAuditable newValue, RhvAuditEventTypeEnum eventType,
            String permission, String userPrincipal, Locale locale);
}
