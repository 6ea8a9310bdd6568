/*
 * Holds the JSON:API type names for subscription and backup-now resources; the class cannot be
 * instantiated.
 */
package com.cyvira.sloengine.dto;

public class SubscriptionResourceType {

    public static final String SUBSCRIPTION_TYPE = "subscription";
    public static final String BACKUP_NOW_REQUEST = "backupNowRequest";

    private SubscriptionResourceType() {
    }

}
