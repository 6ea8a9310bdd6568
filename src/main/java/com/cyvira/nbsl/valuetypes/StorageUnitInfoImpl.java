/*
 * Concrete subclass of the NBU_7_5 StorageUnitInfo; it adds only serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfo;

public class StorageUnitInfoImpl extends StorageUnitInfo
{
	private static final long	serialVersionUID	= -1L;
}
