/*
 * Carries fixed error code 8802 with a message; the vCenter handler answers it with HTTP 507
 * Insufficient Storage.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class NotEnoughDiskSpaceException extends NBException {
    private static final long serialVersionUID = 4183303724691477026L;
        public NotEnoughDiskSpaceException(String exceptionMessage){
            super(8802,exceptionMessage);
        }
    }
