package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlertDuplicateEmailFilterService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertDuplicateEmailFilterService.class);
    /**
     * The order of this list is the order in which rules are tried, and the first rule that
     * matches decides the result.
     */
    private static List<DuplicateAlertFilterRule> ruleList = new ArrayList<>();
    
    @Autowired
    private AlertCacheMapHandler alertCacheMapHandler;

    static
    {
        // Rule addition in filter logic. Filter logic will execute all rules one by one and returns the result once matched.
        ruleList.add(new AllAlertParamsMatchRule());
        ruleList.add(new StorageMatchRule());
        ruleList.add(new ClientHostMatchRule());
        ruleList.add(new SLOMatchRule());
        ruleList.add(new VMWareMatchRule());
    }
    
    /**
     * This method is used to check duplicate alerts.
     * Method will execute the rules one by one and returns the result once matched.
     * 
     * @param alert Alert to be checked for duplication, 
     * @param key Map Key 
     * @return true if Alert matches with any of the add rule set, otherwise false
     */
    public boolean checkMapForDuplicateAlert(AlertRecordDto alert, int key)
    {
        // Stays false when the key has no cached alerts or when every cached alert is skipped as
        // old.
        boolean isDuplicate = false;
        Map<String, String> alertParams = alert.getParams();
        LOGGER.debug("checkMapForDuplicateAlert: Alert alertId: " + alert.getAlertId() + " job Id "
                + alertParams.get(AlertParamKeysEnum.JOBID.getName()));
        
        // Populate the map if it is empty
        alertCacheMapHandler.populateMapIfEmpty();
        
        List<AlertRecord> listOfAlertsFromMap = AlertCacheMapHandler.getNotifiedAlertsMap().get(key);
        
        if (listOfAlertsFromMap != null && !listOfAlertsFromMap.isEmpty())
        {
            for (AlertRecord alertRecordFromMap : listOfAlertsFromMap)
            {
                LOGGER.debug("checkMapForDuplicateAlert: checking duplicate against map entry Alert Id: "
                        + alertRecordFromMap.getAlertId() + " job Id "
                        + alertRecordFromMap.getParams().get(AlertParamKeysEnum.JOBID.getName()));
                // Cached entries are never evicted, so stale alerts are skipped here one at a time
                // instead of being removed from the map.
                if (isOldAlert(alertRecordFromMap))
                {
                    LOGGER.debug("Alert ignored as it is older than criteria, alertId: " + alert.getAlertId()
                            + " Alert Id from Map: " + alertRecordFromMap.getAlertId());
                    continue;
                }
                Map<String, String> mapAlertParams = alertRecordFromMap.getParams();
                LOGGER.debug(
                        "Check if there is already an email sent for similar alert in past 24 hours. Go for duplicate alert check. Alert Id: "
                                + alert.getAlertId() + "Job Id: " + alertParams.get(AlertParamKeysEnum.JOBID.getName()));
                isDuplicate = isAlertDuplicate(alertParams, mapAlertParams);
                if (isDuplicate)
                {
                    LOGGER.debug("Alert is duplicate: " + isDuplicate + " for alertId : " + alert.getAlertId()
                            + " job Id " + alertParams.get(AlertParamKeysEnum.JOBID.getName())
                            + " comparing from map Alert Id: " + alertRecordFromMap.getAlertId() + " job Id "
                            + alertRecordFromMap.getParams().get(AlertParamKeysEnum.JOBID.getName()));
                    // The first duplicate found ends the scan, and the remaining cached alerts are
                    // not checked.
                    break;
                }
                LOGGER.debug("Alert is not yet found to be duplicate. Continuing checking with other alerts in Map: "
                        + isDuplicate + " for alertId : " + alert.getAlertId() + " job Id "
                        + alertParams.get(AlertParamKeysEnum.JOBID.getName()) + " comparing from map Alert Id: "
                        + alertRecordFromMap.getAlertId() + " job Id "
                        + alertRecordFromMap.getParams().get(AlertParamKeysEnum.JOBID.getName()));
            }
        }
        else
        {
            LOGGER.debug("The Notified Alerts Map is null or empty. Skipping duplicate alert check");
        }
        return isDuplicate;
    }

    /**
     * This method checks whether the ticketing email notification of the cached alert
     * is older than 24 hours, based on its lastModifiedDateTime.
     * @param alertRecordFromMap alert record taken from the cache map
     * @return true if the alert is older than 24 hours, otherwise false
     */
    private boolean isOldAlert(AlertRecord alertRecordFromMap)
    {
        // The cutoff is 24 hours (86400000 ms) before now. A notification last modified before it
        // counts as old.
        long configTime = System.currentTimeMillis() - 86400000L;
        if (alertRecordFromMap != null && alertRecordFromMap.getAlertNotifications() != null)
        {
            for (AlertNotificationRecord alertNotificationRecord : alertRecordFromMap.getAlertNotifications())
            {
                // The timestamp is read before the type is checked, so a notification of any type
                // with a null last-modified date throws here.
                long cachedTime = alertNotificationRecord.getLastModifiedDateTime().getTime();
                if (alertNotificationRecord.getNotificationType() == NotificationType.EMAIL_FOR_TICKETING_SYSTEM)
                {
                    if (cachedTime < configTime)
                    {
                        LOGGER.debug(
                                "The alert is determined to be older than 24 hours based on the cached time in map = : "
                                        + new Date(cachedTime));
                        // The alert counts as old if any one of its ticketing-email notifications
                        // is past the cutoff. An alert with no such notification is never old.
                        return true;
                    }
                }
            }
        }
        else
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(
                        "isOldAlert : NULL alert notifications. Probably the ALT_Notification table has no records.");
            }
        }
        return false;
    }

    /**
     * This method execute the rules one by one.
     * Once any one of the rule is satisfied it returns success with TRUE.
     * 
     * @param alertParams parameters of the alert being checked
     * @param mapAlertParams parameters of the cached alert
     * @return true if matches, otherwise false.
     */
    private boolean isAlertDuplicate(Map<String, String> alertParams, Map<String, String> mapAlertParams)
    {
        // The STATUS param must hold an integer. If it is missing or not numeric, parseInt throws
        // and the whole duplicate check fails.
        int statuscode = Integer.parseInt(alertParams.get(AlertParamKeysEnum.STATUS.getName()));
        //Ruling system with rules.It returns success once one of the rule is satisfied.
        for (DuplicateAlertFilterRule rule : ruleList)
        {
            // Provided an option if any rule expect to skip execution based on status or anything.
            LOGGER.debug("Processing rule: " + rule.getClass().getName());
            // Each rule can opt out for a given status code. When every rule opts out, the alert
            // is never a duplicate.
            if (rule.shouldSkipRuleProcessing(statuscode))
            {
                continue;
            }
            if (rule.processRule(alertParams, mapAlertParams))
            {
               LOGGER.debug("Duplicate Alert Filter processing...Rule name " + rule.getClass().getName()
                        + " applied.");
               return true;
            }
        }
        return false;
    }
}
