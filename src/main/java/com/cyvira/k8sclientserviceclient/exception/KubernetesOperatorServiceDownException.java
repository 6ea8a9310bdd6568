/*
 * Localizable exception with a fixed numeric code shared by every instance; the constructor's
 * message detail is the only part that varies.
 */
package com.cyvira.k8sclientserviceclient.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class KubernetesOperatorServiceDownException extends CyviRaLocalizableException {
    /**
     * Exception.
     * @param errorDetail - error details.
     */
    public KubernetesOperatorServiceDownException(CyviRaMessage errorDetail) {
        super(8351);
        // Added after super, which Java requires to be the first statement.
        this.addErrorDetail(errorDetail);
    }
}
