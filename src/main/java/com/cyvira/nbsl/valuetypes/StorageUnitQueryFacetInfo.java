/*
 * Subclasses the STUMgmt StorageUnitInfo, not the NBU_7_5 one; it adds only serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.STUMgmt.StorageUnitInfo;

public class StorageUnitQueryFacetInfo extends StorageUnitInfo
{
	private static final long	serialVersionUID	= 1L;
}
