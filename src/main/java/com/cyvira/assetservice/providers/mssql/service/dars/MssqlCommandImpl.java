/*
 * Command value type that DarsService fills with a URI and parameters.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.MSSQL.MssqlCommand;

public class MssqlCommandImpl extends MssqlCommand {

}
