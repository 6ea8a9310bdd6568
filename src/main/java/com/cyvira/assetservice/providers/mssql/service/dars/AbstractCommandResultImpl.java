/*
 * Local subclass of the command-result value type, registered by DarsService for incoming results.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.AbstractCommandResult;

public class AbstractCommandResultImpl extends AbstractCommandResult {

}
