/*
 * Stores and reads per-user preferences, one row per preference key, keyed by user name, user
 * domain and preference name. Reads fetch the user's rows through the DAO and let the converter
 * fill a PreferencesDto. Create and update first check whether the user has any rows, write each
 * request attribute as its own row, then re-read all of the user's rows for the response. Delete
 * loads every row and removes them one by one.
 */
package com.cyvira.webui.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webui.converter.Converter;
import com.cyvira.webui.dao.UserPreferencesDao;
import com.cyvira.webui.dto.PreferencesDto;
import com.cyvira.webui.exception.EntityAlreadyExistsException;
import com.cyvira.webui.exception.NoEntityFoundException;
import com.cyvira.webui.model.UserPreferences;
import com.cyvira.webui.model.UserPreferencesPK;
import com.cyvira.webui.model.UserPrefsParameter;
import com.cyvira.webui.resource.PreferenceResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultUserPrefServiceImpl implements UserPreferencesService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultUserPrefServiceImpl.class);
    @Autowired
    private UserPreferencesDao webuiDAO;
    @Autowired
    private Converter converter;
    
    @Override
    public PreferencesDto getAllPreferences(UserPrefsParameter userPrefsParameter) {
        // Validate.notNull throws NullPointerException with this message when the parameter is
        // null.
        Validate.notNull(userPrefsParameter, "UserPrefsParameter is required");
        
        // The DTO starts with the caller's id, the "preference" type and an empty map that the
        // converter fills in place, so the same object is returned.
        PreferencesDto dto = new PreferencesDto(
                userPrefsParameter.getId(), UserPreferencesService.RESOURCE_TYPE, new HashMap());
        List<UserPreferences> preferences = webuiDAO.getAllPreferences(userPrefsParameter.getUserDomain(), userPrefsParameter.getUserName());
        converter.convertToPreferencesDto(userPrefsParameter, preferences, dto);
        return dto;
    }
    
    @Override
    public PreferencesDto getPreferencesBySparseFieldSet(UserPrefsParameter userPrefsParameter, List<String> prefsKeys) {
        Validate.notNull(userPrefsParameter, "UserPrefsParameter is required");
        
        PreferencesDto dto = new PreferencesDto(
                userPrefsParameter.getId(), UserPreferencesService.RESOURCE_TYPE, new HashMap());
        // Unlike getAllPreferences, only rows whose preference names are in prefsKeys are asked
        // for; how the DAO treats a null or empty key list decides the result.
        List<UserPreferences> preferences = webuiDAO.getSparseFieldSetPreferences(userPrefsParameter.getUserDomain(), 
            userPrefsParameter.getUserName(), prefsKeys);
        converter.convertToPreferencesDto(userPrefsParameter, preferences, dto);
        return dto;
    }
    
    @Override
    public PreferencesDto createPreference(UserPrefsParameter userPrefsParameter, PreferenceResource prefs) {
        // The check is for any row at all, so a user with even one stored preference cannot use
        // create and must use update.
        boolean prefsExists = verifyPreferenceExistForUser(userPrefsParameter);

        PreferencesDto allPrefsForThisUserDto;
        // A preference already exist for the user, so creating should fail
        if (prefsExists) {
            LOGGER.info("User Preference already exist for the user."
                    + " Use PUT to add new user preferences.");
            throw new EntityAlreadyExistsException("User Preferences for user: " + userPrefsParameter.getUserDomain()
                + "/" + userPrefsParameter.getUserName() + " already exists");
        }
        // Adding a new user preference
        else {
            // Each attribute key becomes a preference name, so {"theme":"dark","lang":"en"} writes
            // two rows: (user, domain, "theme") with "dark" and (user, domain, "lang") with "en".
            // An empty map writes nothing, and the re-read returns an empty DTO.
            Map<String,String> attributes = prefs.getData().getAttributes();
            try {
                for (Map.Entry<String, String> entry : attributes.entrySet())
                {
                    UserPreferences preference = new UserPreferences(
                            new UserPreferencesPK(userPrefsParameter.getUserName(), 
                                userPrefsParameter.getUserDomain(), entry.getKey()), entry.getValue());
                    webuiDAO.createPreference(preference);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to create new user preferences", e);
                e.printStackTrace();
                // The exception is logged and rethrown unchanged; since this method declares no
                // checked exceptions, only unchecked ones can reach here.
                throw e;
            }
            // Re-reading returns every stored preference for the user, not just the keys sent in
            // this request.
            allPrefsForThisUserDto = getAllPreferences(userPrefsParameter);
        }
        return allPrefsForThisUserDto;
    }
    
    @Override
    public PreferencesDto updatePreference(UserPrefsParameter userPrefsParameter, PreferenceResource prefs) {
        boolean prefsExists = verifyPreferenceExistForUser(userPrefsParameter);

        PreferencesDto allPrefsForThisUserDto;
        // A preference does NOT exist for the user, so updating should fail
        if (!prefsExists) throw new NoEntityFoundException("User Preferences for user: " 
                + userPrefsParameter.getUserDomain() + "/" + userPrefsParameter.getUserName() + " does not exist");
        else {
            Map<String,String> attributes = prefs.getData().getAttributes();
            try {
                for (Map.Entry<String, String> entry : attributes.entrySet())
                {
                    UserPreferences preference = new UserPreferences(
                            new UserPreferencesPK(userPrefsParameter.getUserName(), 
                                userPrefsParameter.getUserDomain(), entry.getKey()), entry.getValue());
                    // Each key is written on its own; stored keys not named in the request are
                    // left as they were by this loop.
                    webuiDAO.updatePreference(preference);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to update user preferences", e);
                e.printStackTrace();
                throw e;
            }
            allPrefsForThisUserDto = getAllPreferences(userPrefsParameter);
        }
        return allPrefsForThisUserDto;
    }
    
    @Override
    public void deletePreferences(UserPrefsParameter userPrefsParameter) {
        // Deleting has no existence check: a user with no rows gives an empty list and the method
        // returns without error.
        List<UserPreferences> userPrefsToDelete = webuiDAO.getAllPreferences(userPrefsParameter.getUserDomain(), 
                userPrefsParameter.getUserName());
        for (UserPreferences pref : userPrefsToDelete) {
            // Domain, name and preference name come from each stored row's key rather than from
            // the request, so each delete targets exactly one existing row.
            webuiDAO.deletePreference(pref.getUserPreferencesPK().getUserDomain(), 
                    pref.getUserPreferencesPK().getUserName(),pref.getUserPreferencesPK().getPrefName());
        }
    }
    
    /**
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     * @return true if preferences exists for user, false otherwise
     */
    private boolean verifyPreferenceExistForUser(UserPrefsParameter userPrefsParameter) {
        LOGGER.info("Verifying if any preferences exist for user: " + userPrefsParameter.getUserName() + "@" 
                + userPrefsParameter.getUserDomain());
        boolean prefsExists = false;
        // Check if any user preferences exist for the given user
        List<UserPreferences> allPrefsForThisUser = webuiDAO.getAllPreferences(
                userPrefsParameter.getUserDomain(), userPrefsParameter.getUserName());
        // A null list from the DAO is treated the same as an empty one, meaning no preferences.
        if (allPrefsForThisUser != null && !allPrefsForThisUser.isEmpty()) {
            prefsExists = true;
        }
        else{
            LOGGER.info("No user preferences were found for user: " + userPrefsParameter.getUserName() + "@" 
                    + userPrefsParameter.getUserDomain());
        }
        return prefsExists;
    }
}
