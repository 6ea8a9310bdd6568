package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dao.AlertRepository;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.manage.alert.utils.AlertUtil;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlertCacheMapHandler
{
    @Autowired
    private AlertRepository alertRepository;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertCacheMapHandler.class);
    /**
     * Shared by every instance and read through a static getter, so all callers see one cache
     * keyed by the status code taken from each alert's params. Entries are only ever added here,
     * never removed.
     */
    private static Map<Integer, List<AlertRecord>> notifiedAlertsMap = new ConcurrentHashMap<>();
    
    /**
     * @return Map with all notified Alerts.
     */
    public static Map<Integer, List<AlertRecord>> getNotifiedAlertsMap()
    {
        return notifiedAlertsMap;
    }
    
    /**
     * This method is used to populate the map if is empty.
     * The map will be populated only for the alerts which are sent in last 24 hours.
     */
    public void populateMapIfEmpty()
    {
        // The map is filled only when it is empty, so a map holding even one entry is never
        // reloaded from the database.
        if (getNotifiedAlertsMap().isEmpty())
        {
            LOGGER.debug("Either it is fresh start or service got restarted ... ");
            // 86400000 ms is 24 hours, so on an empty map only ticketing-email alerts sent in the
            // last day are loaded from the repository.
            List<AlertRecord> listOfNotifiedAlerts = alertRepository.getAlertsOfType(AlertUtil.getTimeStamp(System.currentTimeMillis() - 86400000L),
                    NotificationType.EMAIL_FOR_TICKETING_SYSTEM.getId());
            if ((listOfNotifiedAlerts != null) && (!listOfNotifiedAlerts.isEmpty()))
            {
                LOGGER.debug("Populate Map with alerts from db .. ");
                
                populateAlertsInMap(listOfNotifiedAlerts);
            }
            else
            {
                LOGGER.debug("No alerts found in the DB which was sent in last 24 hours ");
            }
        }
    }
    
    /**
     * This method is used to add set of AlertRecord to Map.
     * 
     * @param listOfNotifiedAlerts - List<AlertRecord> to be added in map.
     */
    private void populateAlertsInMap(List<AlertRecord> listOfNotifiedAlerts)
    {
        for (AlertRecord alert : listOfNotifiedAlerts)
        {
            addAlertInMap(alert);
        }
    }
    
    /**
     * This method is used to add single AlertRecord to the map.
     * 
     * @param alert - AlertRecord to be added in Map.
     */
    public static void addAlertInMap(AlertRecord alert)
    {
        // A key of -1 means the alert has no status code parameter, and such alerts are never
        // cached.
        int key = AlertUtil.getStatusCodeFromAlert(alert.getParams());
        if (key != -1)
        {
            List<AlertRecord> alertList = notifiedAlertsMap.get(key);
            if (alertList == null)
            {
                // A copy-on-write list lets a reader walk a key's list while another thread
                // appends to it, without a ConcurrentModificationException.
                alertList = new CopyOnWriteArrayList<>();
            }
            alertList.add(alert);
            // The get, create and put steps are separate calls, so two threads adding under a new
            // key at the same moment can each create a list, and one list replaces the other.
            notifiedAlertsMap.put(key, alertList);
        }
        else
        {
            LOGGER.debug(
                    "Status Code parameter is not present. Skip to add record in cache map for alertId :" + alert.getAlertId());
        }
    }
}
