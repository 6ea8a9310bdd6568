/*
 * A Shiro UnauthorizedException subtype carrying only a message, so the vCenter handler answers it
 * with 401 and code 8000.
 */
package com.cyvira.config.vmware.exception;

import org.apache.shiro.authz.UnauthorizedException;

public class UnauthorizedOnHostException extends UnauthorizedException {
    private static final long serialVersionUID = 704237992698235516L;

    public UnauthorizedOnHostException(String message) {
        super(message);
    }
}
