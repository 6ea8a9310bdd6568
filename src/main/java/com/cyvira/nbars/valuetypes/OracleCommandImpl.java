package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.OracleCommand;

/**
 * Implementation class of the IDL struct OracleCommand.
 */
public class OracleCommandImpl extends OracleCommand {

}
