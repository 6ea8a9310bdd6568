/*
 * Carries error code 130 only; its handler supplies a separately localized message.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class NoVmServersConfiguredException extends NBException {
    public NoVmServersConfiguredException(){
        super(130);
    }
}
