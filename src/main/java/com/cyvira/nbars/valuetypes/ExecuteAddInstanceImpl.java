package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteAddInstance;

/**
 * Implementation class of the IDL struct ExecuteAddInstance.
 */
public class ExecuteAddInstanceImpl extends ExecuteAddInstance {

}
