package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.NBARS.Oracle.RefreshOracleDiscoveries;

/**
 * Implementation class of the IDL struct RefreshOracleDiscoveries.
 */
public class RefreshOracleDiscoveriesImpl extends RefreshOracleDiscoveries {

}
