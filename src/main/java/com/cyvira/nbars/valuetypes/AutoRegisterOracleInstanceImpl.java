package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.EnableAutoRegistration;

/**
 * Implementation class of the IDL struct EnableAutoRegistration.
 */
public class AutoRegisterOracleInstanceImpl extends EnableAutoRegistration {

}
