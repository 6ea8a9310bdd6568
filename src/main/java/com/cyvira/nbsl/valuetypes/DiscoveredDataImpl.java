/*
 * Member-less subclass of the imported DiscoveredData, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0.DiscoveredData;

public class DiscoveredDataImpl extends DiscoveredData {
	private static final long serialVersionUID = -3434852125221115475L;
}
