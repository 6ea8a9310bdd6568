package com.cyvira.webui.converter;

import com.cyvira.webui.dto.PreferencesDto;
import com.cyvira.webui.model.UserPreferences;
import com.cyvira.webui.model.UserPrefsParameter;

import java.util.Collection;
import java.util.List;

/**
 * Converts between persistence models and DTOs so that controllers and services do not depend on
 * the mapping library.
 */
public interface Converter {
 
    /**
     * Load enduser preferences model to preferenceDto.
     * @param userPrefsParameter User name and domain
     * @param preferences        end user preferences.
     * @param prefsDto           PreferencesDto
     */
    void convertToPreferencesDto(UserPrefsParameter userPrefsParameter, List<UserPreferences> preferences,
            PreferencesDto prefsDto);

    /**
     * perform generic translation
     * 
     * @param source
     * @param destination
     * @param <T>
     * @return translated object
     */
    public <T> T convert(Object source, Class<T> destination);

    /**
     * Perform generic translation
     * @param <T> destination class
     * @param source collection the source objects.
     * @param destination Target destination class.
     * @return collection of translated objects
     */
    public <T> Collection<T> convertCollection(final Collection<?> source, final Class<T> destination);
}
