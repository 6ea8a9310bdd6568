package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.MSSQL.MssqlCommand;

/**
 * Implementation class of the IDL struct MssqlCommand.
 */
public class MssqlCommandImpl extends MssqlCommand {
    /**
     * Fixed at -1 so serialized instances match only while this stays unchanged.
     */
    private static final long serialVersionUID = -1;
}
