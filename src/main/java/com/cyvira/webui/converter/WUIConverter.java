package com.cyvira.webui.converter;

import com.github.dozermapper.core.Mapper;
import com.cyvira.webui.dto.PreferencesDto;
import com.cyvira.webui.model.UserPreferences;
import com.cyvira.webui.model.UserPrefsParameter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class converter will perform the conversion of data via Dozer mapping.
 * 
 */
@Component
public class WUIConverter implements Converter {

    /**
     * Constructor to initialize private data members.
     * 
     * @param mapper
     *            Generic mapper used for performing conversions
     */
    @Autowired
    public WUIConverter(final Mapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void convertToPreferencesDto(UserPrefsParameter userPrefsParameter, List<UserPreferences> preferences,
            PreferencesDto prefsDto) {

        // A null or empty list leaves the DTO's attributes exactly as the caller supplied them.
        if (preferences != null && !preferences.isEmpty()) {

            Map<String, String> attributes = new HashMap<>();

            // If two rows share a preference name, the later row's value overwrites the earlier
            // one in the map.
            for (UserPreferences pref : preferences) {
                // putting prefname and its value in map
                attributes.put(pref.getUserPreferencesPK().getPrefName(), pref.getPrefValue());
            }

            prefsDto.setAttributes(attributes);
        }

    }

    @Override
    public <T> T convert(Object source, Class<T> destination) {
        return mapper.map(source, destination);
    }

    @Override
    public <T> Collection<T> convertCollection(Collection<?> source, Class<T> destination) {
        // Because the result is a HashSet, order is lost and mapped objects that are equal
        // collapse into one. For example, three sources that map to two equal objects give a
        // result of size two. A null source throws a NullPointerException in the loop.
        final Collection<T> result = new HashSet<>();
        for (Object currObj : source) {
            result.add(convert(currObj, destination));
        }
        return result;
    }

    // Instance Data Members
    private final Mapper mapper;
}
