package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.AbstractCommandResult;

/**
 * Implementation class of the IDL struct AbstractCommandResult.
 */
public class AbstractCommandResultImpl extends AbstractCommandResult {

    /**
     * Fixed at -1 so serialized instances stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = -1;
}
