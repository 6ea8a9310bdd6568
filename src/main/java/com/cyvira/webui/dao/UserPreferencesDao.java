package com.cyvira.webui.dao;

import com.cyvira.webui.model.UserPreferences;

import java.util.List;

/**
 * Data access for user preferences. All lookups are scoped to one user domain and user name.
 */
public interface UserPreferencesDao
{
    /**
     * Fetch the list of all preferences for the given userDmain and userName
     * @param userDomain
     * @param userName
     * @return List<UserPreferences>
     */
    List<UserPreferences> getAllPreferences(String userDomain,String userName);

    /**
     * Fetch the list of preferences with the given preference names for the given userDmain and userName
     * @param userDomain
     * @param userName
     * @param prefsKeys
     * @return List<UserPreferences>
     */
    List<UserPreferences> getSparseFieldSetPreferences(String userDomain, String userName,List<String> prefsKeys);

    /**
     * store the preference value for the given preference
     * @param preference
     */
    void createPreference(UserPreferences preference);

    /**
     * Update the preference value for the given preference if it exists if not then store the new preference value for the given preference
     * @param userPreferences
     */
    void updatePreference(UserPreferences userPreferences);

    /**
     * delete the preference value for the given preference
     * @param userDomain
     * @param userName
     * @param preferenceName
     */
    void deletePreference(String userDomain, String userName, String preferenceName);
}
