/*
 * Result value type whose status field getErrorDetails translates into a DataException.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.StatusMsgResult;

public class StatusMsgResultImpl extends StatusMsgResult {

}
