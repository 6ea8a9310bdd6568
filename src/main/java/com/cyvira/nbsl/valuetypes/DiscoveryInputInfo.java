/*
 * Member-less subclass of the imported DiscoveryInput, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.NCFMgmt.DiscoveryInput;

public class DiscoveryInputInfo extends DiscoveryInput {
	private static final long serialVersionUID = 5432568080562329173L;
}
