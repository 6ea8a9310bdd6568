/*
 * Reports an unknown workflow name with a fixed numeric code. The supplied name is the only
 * argument of the localized detail message, so the response can echo what was requested.
 */
package com.cyvira.security.passphraseconstraints.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;

/**
 * Exception if the workflow name doesn't match
 */
public class PassphConsWorkflowNotFoundException extends CyviRaLocalizableException {

    private static final long serialVersionUID = -87897465537743246L;

    /**
     * @param workflowType workflow name
     */
    public PassphConsWorkflowNotFoundException(String workflowType) {
        super(6861);
        addErrorDetail(new LocalizableMessage("security.error.passphrase.WorkflowNotFound", new String[] {workflowType}));
    }

}
