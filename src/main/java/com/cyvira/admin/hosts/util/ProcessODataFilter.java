/*
 * Parses an OData $filter string of the form processName eq '<value>' into a one-entry map from
 * the field name to the quoted value. A null filter yields an empty map, while a non-null filter
 * with no matching clause raises MalformedFilterException.
 */
package com.cyvira.admin.hosts.util;

import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessODataFilter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ProcessODataFilter.class);
    /**
     * Group 2 captures the field name and group 4 the text between the single quotes; the quotes
     * are required for a match.
     */
    private static final Pattern FILTER_PATTERN = Pattern.compile("((processName)\\s+(eq)\\s+'([a-zA-Z0-9-_]*)')");

    /**
     * Takes the $filter query parameter and extracts attributes into a map.
     *
     * Example ODATA filter: $filter=processName eq 'abcd-1c4f-4aa2-abc3-fa899c70bd85'
     *
     * Returns a map containing: {processName : abcd-1c4f-4aa2-abc3-fa899c70bd85}
     */
    public static Map<String, String> populateODataFilterMap(String oDataFilter) throws MalformedFilterException {
        Map<String, String> oDataFilterMap = new HashMap<>();
        if (oDataFilter != null) {
            LOGGER.debug("Validating the given OData filter : " + oDataFilter);

            Matcher matcher = FILTER_PATTERN.matcher(oDataFilter.trim());
            String processNameKey = null;
            String processNameValue = null;

            // find() looks for the clause anywhere in the trimmed text, and when it occurs more
            // than once the last match overwrites the earlier ones.
            while (matcher.find()) {
                processNameKey = matcher.group(2);
                processNameValue = matcher.group(4);
            }
            // An empty quoted value ('') still matches and gives an empty string, so it passes
            // this check.
            if (processNameValue == null) {
                throw new MalformedFilterException(new LocalizableMessage("host.error.process.filter.Invalid"));
            }
            oDataFilterMap.put(processNameKey, processNameValue);
        }
        return oDataFilterMap;
    }

}
