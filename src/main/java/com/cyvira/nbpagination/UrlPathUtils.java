package com.cyvira.nbpagination;

import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Spring bean wrapping UriPathBuilder so callers can get pagination links by injection.
 */
@Component
public class UrlPathUtils {

    /**
     * Note, this method can only be called from a "Web Request Context",
     * meaning thread local must be set in RequestContextHolder.
     */
    public String getUrl() {
        // Plain current request URI with its existing query string and no extra parameters.
        return ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
    }

    /**
     * Constructs a url with the contained sort, limit, offset, filter, fieldSets and fields.
     *
     * @param disablePagination disable query parameter or not
     * @return the url with the above query parameters included 
     */
    public String getUrl(final String sortField, final Long limit, final Long offset,
                         final boolean disablePagination, final String filter,
                         final Map<String, String> fieldSetMap, final Map<String, String> fields) {
        // Null or blank arguments are simply omitted from the result; cursor parameters are never
        // set here.
        return new UriPathBuilder()
                .sort(sortField)
                .limit(limit)
                .offset(offset)
                .disablePagination(disablePagination)
                .filter(filter)
                .fieldSets(fieldSetMap)
                .fields(fields)
                .build();
    }
}
