package com.cyvira.sloengine.notification;

/**
 * Service interface to post notifications to the Event Log service.
 *
 */
public interface SloNotificationHelperService
{

    /**
     * Posts one subscription event. "Delete" is reported as CRITICAL and unknown actions use the
     * default key; isCustomized must not be null.
     */
    void sendProtectionPlanSubscriptionNotification(String assetDisplayName, String assetType, String action, String sloName,
            Boolean isCustomized, String assetClass, String workloadType);


    /**
     * Posts a notification about a protection plan.
     *
     * @param action Type of operation (Create/Update/Delete)
     * @param sloName Name for this protection plan
     * @param isCreatedFromExistingPolicy whether the plan was converted from an existing policy
     */
    void sendProtectionPlanNotification(String action, String sloName, String workloadType, Boolean isCreatedFromExistingPolicy);


 

}
