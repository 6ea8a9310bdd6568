package com.cyvira.exception;

import com.cyvira.common.web.exception.FileUploadErrorDetails;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This interface describes methods that every exception has to implement to provide additional error details.
 */
public interface CyviRaLocalizableThrowable {

    int getErrorCode();

    /**
     * Defaults return immutable empty collections, so implementers that keep no details report
     * none without null checks.
     */
    default List<CyviRaMessage> getErrorDetails() {
        return Collections.emptyList();
    }

    default Map<String, CyviRaMessage> getAttributeErrors() {
        return Collections.emptyMap();
    }

    default List<FileUploadErrorDetails> getFileUploadErrors() {
        return Collections.emptyList();
    }
}
