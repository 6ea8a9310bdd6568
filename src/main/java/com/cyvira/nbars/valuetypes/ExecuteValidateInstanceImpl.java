package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteValidateInstance;

/**
 * Implementation class of the IDL struct ExecuteValidateInstance.
 */
public class ExecuteValidateInstanceImpl extends ExecuteValidateInstance {

}
