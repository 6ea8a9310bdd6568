package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.ExecuteModifyInstanceGroup;

/**
 * Implementation class of the IDL struct ExecuteModifyInstanceGroup.
 */
public class ExecuteModifyInstanceGroupImpl extends ExecuteModifyInstanceGroup {

    /**
     * Explicit value pins the serialized form; altering it rejects streams written with this
     * value.
     */
    private static final long serialVersionUID = 3308606232810653714L;

}
