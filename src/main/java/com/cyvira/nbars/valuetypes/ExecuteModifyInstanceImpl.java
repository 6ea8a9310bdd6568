package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteModifyInstance;

/**
 * Implementation class of the IDL struct ExecuteModifyInstance.
 */
public class ExecuteModifyInstanceImpl extends ExecuteModifyInstance {

}
