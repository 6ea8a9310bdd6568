/*
 * A MssqlAssetException subtype with only two constructors, neither of which takes an error code,
 * so getErrorCode() always returns null.
 */
package com.cyvira.assetservice.providers.mssql.exception;

import com.cyvira.i18n.message.CyviRaMessage;

public class CorbaException extends MssqlAssetException {

    public CorbaException(CyviRaMessage errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
    public CorbaException(CyviRaMessage errorMessage) {
        super(errorMessage);
    }



}
