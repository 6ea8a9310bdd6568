package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteDeleteInstanceGroup;

/**
 * Implementation class of the IDL struct ExecuteDeleteInstanceGroup.
 */
public class ExecuteDeleteInstanceGroupImpl extends ExecuteDeleteInstanceGroup {

    /**
     * Explicit value pins the serialized form; altering it rejects streams written with this
     * value.
     */
    private static final long serialVersionUID = -3653429755680654966L;

}
