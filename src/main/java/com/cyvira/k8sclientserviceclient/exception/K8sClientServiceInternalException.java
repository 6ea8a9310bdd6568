/*
 * Localizable exception that always passes the same fixed code to its superclass; each instance
 * then carries the single message detail given to its constructor.
 */
package com.cyvira.k8sclientserviceclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class K8sClientServiceInternalException extends CyviRaLocalizableException {
    /**
     * Exception.
     * @param errorDetail - error details.
     */
    public K8sClientServiceInternalException(CyviRaMessage errorDetail) {
        super(130);
        // The detail is attached only after super runs, because the superclass call must come
        // first.
        this.addErrorDetail(errorDetail);
    }
}
