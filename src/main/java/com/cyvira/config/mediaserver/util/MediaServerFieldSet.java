package com.cyvira.config.mediaserver.util;

import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents fieldset in a request
 * 
 */
public class MediaServerFieldSet {
    
    /**
     * String identifying the fieldset[mediaServer] in query for media server
     */
    public static final String MEDIASERVER_FIELD_SET = "fieldset[mediaServer]";

    /**
     * "minimal" is the only non-blank fieldset value accepted.
     */
    private static final String MINIMAL = "minimal";

    /**
     * String identifying the fieldset[mediaServer] in query for minimal media
     * server list
     */
    public static final String MEDIASERVER_FIELDS = "fields[mediaServer]";

    /**
     * Stays false unless the constructor is given exactly "minimal".
     */
    boolean isMinimal;

    /**
     * Current Constructor of this class
     * 
     * @param fieldset
     *            of the requested query
     * @throws InvalidArgumentException
     */
    public MediaServerFieldSet(String fieldset) throws InvalidArgumentException {
        // A null, empty or whitespace-only fieldset means no fieldset was requested, so isMinimal
        // stays false and no error is raised.
        if (StringUtils.isBlank(fieldset)) {
            return;
        }
        // The match is exact and case-sensitive, so " minimal" or "Minimal" is rejected with error
        // 8961.
        if (fieldset != null && !MINIMAL.equals(fieldset)) {
            throw new InvalidArgumentException(8961,
                    new LocalizableMessage("config.error.media-server.InvalidFieldSet"));
        }
        setMinimal(true);
    }

    /**
     * @return the isMinimal
     */
    public boolean isMinimal() {
        return isMinimal;
    }

    /**
     * @param isMinimal
     *            the isMinimal to set
     */
    private void setMinimal(boolean isMinimal) {
        this.isMinimal = isMinimal;
    }
}
