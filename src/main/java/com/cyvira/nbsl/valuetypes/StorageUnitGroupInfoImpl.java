/*
 * Concrete subclass of the NBU_7_5 StorageUnitGroupInfo; it adds only serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitGroupInfo;

public class StorageUnitGroupInfoImpl extends StorageUnitGroupInfo
{
	private static final long	serialVersionUID	= 1L;
}
