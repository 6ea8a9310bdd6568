/*
 * Result value type whose metadata pairs parseResults flattens into one map.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.StringSeqCommandResult;

public class StringSeqCommandResultImpl extends StringSeqCommandResult {

}
