/*
 * Caches category notification settings in memory and answers whether a category is excluded and
 * which status codes are excluded for it. The list loads lazily from the repository when it is
 * empty. The same load parses each included category's codes string into a per-category integer
 * list. The patch service calls updateNotificationSettings after a save to force the next read to
 * reload.
 */
package com.cyvira.manage.notification.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.notification.dao.NotificationCategoriesSettingRepository;
import com.cyvira.manage.notification.model.NotificationCategoriesSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotificationExcludeCodesHandler {

	@Autowired //Cannot use Constructor based injection, private constructor defined below.
	private NotificationCategoriesSettingRepository      repository;

    private static final String HYPHEN_DELIMITER         = "-";

    private static final String COMMA_DELIMITER          = ",";

	private static final ILogger LOGGER = LoggerFactory.getLogger(NotificationExcludeCodesHandler.class);

	/**
	 * Empty means not loaded; getNotificationSettings fills it under the object's lock.
	 */
	private List<NotificationCategoriesSettings> notificationSettings = new ArrayList<>();

	/**
	 * Filled only during a load, for categories that are not excluded; resetting the list leaves
	 * the map intact, and a reload overwrites only the entries it parses.
	 */
	private Map<Integer, List<Integer>> excludedStatusCodesMap = new ConcurrentHashMap<>();

	private NotificationExcludeCodesHandler() {
		super();
	}

	public synchronized List<NotificationCategoriesSettings> getNotificationSettings() {

		// If the table itself is empty, each call queries the database again.
		if(notificationSettings.isEmpty()) {

			LOGGER.debug("Notification settings cached list is empty fetch from DB");

			fetchNotificationSettings();

		}

		return notificationSettings;
	}

	/**
	 * Drops the cached list so the next getNotificationSettings call reloads it.
	 */
	public synchronized void updateNotificationSettings() {
		// Delete any cached notification settings records
		notificationSettings = new ArrayList<>();
	}

	private void fetchNotificationSettings() {

		LOGGER.debug("Getting notification settings from DB...");

		notificationSettings = repository.findAll();

		LOGGER.debug("Parsing status codes only for category for which send notification is enabled");

		for(NotificationCategoriesSettings settings : notificationSettings) {

			// Only categories that are not excluded get a parsed code list.
			if(!settings.isCategoryExcluded()) {

				int categoryId = settings.getCategory().getId();

				LOGGER.debug("Send notification for category ["+categoryId
						+"] is enabled, parsing status codes to populate map");

				excludedStatusCodesMap.put(categoryId, parseStatusCodes(settings.getExcludedStatusCodes()));
			}
		}
	}

	/**
	 * Scans the cached list; a category with no row counts as not excluded.
	 */
	public boolean isCategoryExcluded(int categoryId) {

		LOGGER.debug("Checking send notification is enabled for category");

		List<NotificationCategoriesSettings> notificationSettings = getNotificationSettings();

		for (NotificationCategoriesSettings settings : notificationSettings) {

			if(settings.getCategory().getId() == categoryId) {
				LOGGER.debug("Record found in DB for category: " + categoryId);
				return settings.isCategoryExcluded();
			}
		}

		LOGGER.debug("No record found in DB for category: " + categoryId);

		return false;
	}

	/**
	 * Reads the map without triggering a load, so it returns null before the first load and for
	 * excluded categories.
	 */
	public List<Integer> getExcludedStatusCodeForCategory(int categoryId){
		return excludedStatusCodesMap.get(categoryId);
	}

    /**
     * Creates and returns list of the excluded status codes.
     */
    private List<Integer> parseStatusCodes(String excludedStatusCodes) {

		LOGGER.debug("Excluded status code list: "+excludedStatusCodes);

		List<Integer>   excludedCodes = new ArrayList<>();
        // Splits on commas; for example, "100, 200-202" gives [100, 200, 201, 202]. The string
        // must not be null.
        StringTokenizer statusCodesTokens = new StringTokenizer(excludedStatusCodes, COMMA_DELIMITER);

        while(statusCodesTokens.hasMoreTokens()) {

            String token = statusCodesTokens.nextToken().trim();

            // Token containing HYPHEN_DELIMITER means token is status code range
            if(token.contains(HYPHEN_DELIMITER)) {
				LOGGER.debug("Parsing range");
                // Split the range into start range and end range
                // Add integers in range to exclude codes list
                parseStatusCodeWithRange(token, excludedCodes);
            }
            else {
                // A non-numeric token throws NumberFormatException out of the load.
                excludedCodes.add(Integer.parseInt(token));
            }
        }
        return excludedCodes;
	}

    /**
     * Parses status code range and adds all integers in range to
     * exclude codes list.
     *
     * @param statusCodes
     * @param excludedCodes
     */
    private void parseStatusCodeWithRange(String statusCodes, List<Integer> excludedCodes){
		LOGGER.debug("Status code range: "+statusCodes);
        StringTokenizer statusCodesRange = new StringTokenizer(statusCodes, HYPHEN_DELIMITER);

        // Both tokens are consumed in the first pass, so this runs at most once; "1-2-3" has three
        // tokens and adds nothing.
        while(statusCodesRange.countTokens() == 2) {

            int startRange = Integer.parseInt(statusCodesRange.nextToken().trim());
            int endRange = Integer.parseInt(statusCodesRange.nextToken().trim());

			LOGGER.debug("Start Range: "+startRange+ " , End Range: "+endRange);

            // Inclusive at both ends; a reversed range such as "5-3" adds nothing.
            for (int i = startRange; i <= endRange; i++) {
                excludedCodes.add(i);
            }
        }
    }
}
