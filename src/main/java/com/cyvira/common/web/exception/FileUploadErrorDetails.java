/*
 * Error for one uploaded file: the file name, a message text and a CyviRaMessage object.
 */
package com.cyvira.common.web.exception;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.i18n.message.CyviRaMessage;

public class FileUploadErrorDetails {
    private String fileName;
    private String errorMessage;

    /**
     * JsonIgnore on both the field and the getter keeps this out of Jackson output, while code can
     * still reach it through the getter.
     */
    @JsonIgnore
    private CyviRaMessage cyviRaErrorMessage;

    /**
     * No no-arg constructor is declared, so every instance is built with all three values at once.
     */
    public FileUploadErrorDetails(final String fileName, final String errorMessage,
            final CyviRaMessage nbErrorMessage) {
        this.fileName = fileName;
        this.errorMessage = errorMessage;
        this.cyviRaErrorMessage = nbErrorMessage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @JsonIgnore
    public CyviRaMessage getCyviRaErrorMessage() {
        return cyviRaErrorMessage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setCyviRaErrorMessage(CyviRaMessage nbErrorMessage) {
        this.cyviRaErrorMessage = nbErrorMessage;
    }

}
