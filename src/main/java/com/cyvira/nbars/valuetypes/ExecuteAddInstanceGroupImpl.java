package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteAddInstanceGroup;

/**
 * Implementation class of the IDL struct ExecuteAddInstanceGroup.
 */
public class ExecuteAddInstanceGroupImpl extends ExecuteAddInstanceGroup {

    /**
     * Explicit value pins the serialized form; altering it rejects streams written with this
     * value.
     */
    private static final long serialVersionUID = -2931601753450489480L;

}
