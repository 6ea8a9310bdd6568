package com.cyvira.webui.service;

import com.cyvira.webui.dto.PreferencesDto;
import com.cyvira.webui.model.UserPrefsParameter;
import com.cyvira.webui.resource.PreferenceResource;

import java.util.List;

/**
 * Implementations return preferences as a PreferencesDto whose type is RESOURCE_TYPE.
 */
public interface UserPreferencesService {

    /**
     * This resource type value denotes "preference" type related resources. This will be used instead of string "preference"
     */
    String RESOURCE_TYPE = "preference";


    /**
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     * @return PreferencesDto
     */
    PreferencesDto getAllPreferences(UserPrefsParameter userPrefsParameter);

    /**
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     * @return PreferencesDto
     */
    PreferencesDto getPreferencesBySparseFieldSet(UserPrefsParameter userPrefsParameter, List<String> prefsKeys);

    /**
     * Creates a new preference for the user specified by UserPrefsParameter object, with the attributes specified by
     * PreferenceResource object
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     * @param prefs - PreferenceResource object
     * @return PreferencesDto
     */
    PreferencesDto createPreference(UserPrefsParameter userPrefsParameter, PreferenceResource prefs);

    /**
     * Updates an existing user preference
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     * @param prefs - PreferenceResource object
     * @return PreferencesDto
     */
    PreferencesDto updatePreference(UserPrefsParameter userPrefsParameter, PreferenceResource prefs);

    /**
     * 
     * @param userPrefsParameter - UserPrefsParameter object
     */
    void deletePreferences(UserPrefsParameter userPrefsParameter);

}
