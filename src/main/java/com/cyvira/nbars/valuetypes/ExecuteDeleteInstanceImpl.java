package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteDeleteInstance;

/**
 * Implementation class of the IDL struct ExecuteDeleteInstance.
 */
public class ExecuteDeleteInstanceImpl extends ExecuteDeleteInstance {

    /**
     * Fixed at 1; readers and writers must carry the same value to deserialize.
     */
    private static final long serialVersionUID = 1;

}
