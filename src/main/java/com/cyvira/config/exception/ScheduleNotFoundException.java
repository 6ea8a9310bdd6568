/*
 * Signals a missing schedule by passing only a numeric error code to NBException.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class ScheduleNotFoundException extends NBException {

    private static final long serialVersionUID = -8257277914862346562L;

    public ScheduleNotFoundException(int errorCode) {
        super(errorCode);
    }

}
