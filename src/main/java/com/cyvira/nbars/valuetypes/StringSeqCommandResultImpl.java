package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.StringSeqCommandResult;

/**
 * Implementation class of the IDL struct StringSeqCommandResult.
 */
public class StringSeqCommandResultImpl extends StringSeqCommandResult {

    /**
     * Fixed at -1 so serialized instances stay compatible while unchanged.
     */
    private static final long serialVersionUID = -1;
}
